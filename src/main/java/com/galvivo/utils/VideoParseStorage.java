/*
 * Shared work queue and result list for parallel video parsing. The pending list is filled at
 * construction, and workers take items one at a time. Each finished item counts the latch down
 * once, whether or not it parsed. startParsing launches three VideoParseTask workers on the thread
 * pool, so with a latch sized to the input the count reaches zero after the last item.
 */
package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.thread.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class VideoParseStorage {
    private final LinkedList<DramaVideosBean> pendingVideos = new LinkedList<>();
    private ArrayList<ParseVideoBean> parsedVideos = new ArrayList<>();
    private CountDownLatch doneLatch;

    public VideoParseStorage(List<DramaVideosBean> list, CountDownLatch latch) {
        pendingVideos.addAll(list);
        doneLatch = latch;
    }

    /**
     * Null results are not stored but still count down, so failed items do not block the waiter.
     */
    public void addParsedVideo(ParseVideoBean video) {
        if (video != null) {
            synchronized (parsedVideos) {
                parsedVideos.add(video);
            }
        }
        if (doneLatch != null) {
            doneLatch.countDown();
        }
    }

    /**
     * Returns null once the queue is empty, which ends a worker's loop.
     */
    public DramaVideosBean takeNextVideo() {
        DramaVideosBean nextVideo = null;
        synchronized (pendingVideos) {
            if (!pendingVideos.isEmpty()) {
                nextVideo = pendingVideos.remove();
            }

            pendingVideos.notifyAll();
        }
        return nextVideo;
    }

    /**
     * Returns the live list, which is complete only after the latch reaches zero.
     */
    public ArrayList<ParseVideoBean> getParsedVideos() {
        return parsedVideos;
    }

    public void startParsing() {

        ThreadPools.getInstance().execute(new VideoParseTask(this));
        ThreadPools.getInstance().execute(new VideoParseTask(this));
        ThreadPools.getInstance().execute(new VideoParseTask(this));

    }
}
