/*
 * Worker loop that takes the next pending video from the shared storage, parses its source and
 * path through VideoParser and blocks on a one-count latch until a callback fires. It then stores
 * the result, or null on failure. The loop ends when the queue is empty or when any exception,
 * including an interrupt while waiting, is thrown.
 */
package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;

import java.util.concurrent.CountDownLatch;

import org.reactivestreams.Subscription;

public class VideoParseTask implements Runnable {

    private final VideoParseStorage storage;
    /**
     * Written by the callback, possibly on another thread; latch.await makes that write visible
     * before it is read.
     */
    private ParseVideoBean currentResult;

    public VideoParseTask(VideoParseStorage vpStorage) {
        storage = vpStorage;
    }

    @Override
    public void run() {

        try {
            do {
                // Reset each round so a failed parse stores null rather than the previous result.
                currentResult = null;
                CountDownLatch latch = new CountDownLatch(1);
                DramaVideosBean video = storage.takeNextVideo();
                if (video == null) {
                    return;
                }
                VideoParser.parseVideoUrl(video.getSource(), video.getPath(), new OnParseVideoCallback() {
                    @Override
                    public void onSuccess(ParseVideoBean parseVideoBean) {
                        currentResult = parseVideoBean;
                        // Links the parsed bean back to the video it came from.
                        currentResult.dramaVideos = video;
                        latch.countDown();
                    }

                    @Override
                    public void onFailed() {
                        latch.countDown();
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                    }
                });

                // Blocks until the callback calls onSuccess or onFailed; if neither is ever
                // called, this worker waits forever.
                latch.await();

                storage.addParsedVideo(currentResult);
            } while (true);
        } catch (Exception ignored) {

        }

    }
}
