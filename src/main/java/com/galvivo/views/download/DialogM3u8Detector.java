/*
 * A dialog that runs M3U8DownloadParser and shows its status and progress. Parser callbacks are
 * turned into Handler messages on the main looper, so the views are only touched on the main
 * thread; code 0 carries status text, 1 a progress pair and 2 the result pair. When the url is
 * ready the dialog dismisses itself and, if SPConst.thunderDetectEnabled is set, opens
 * DialogThunderDetector bound to the stored drama, the video and that url. The parser is stopped
 * whenever the dialog leaves its window.
 */
package com.galvivo.views.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.download.m3u8.IM3U8ParserListener;
import com.galvivo.download.m3u8.M3U8DownloadParser;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.SPConst;
import com.galvivo.views.widgets.ProgressView;

/**
 * M3U8解析对话框.
 */
public class DialogM3u8Detector extends Dialog implements View.OnClickListener {
    public ViewHolder viewHolder;
    /**
     * Kept so that the next dialog can be opened from the handler after this one is gone.
     */
    Context context;
    /**
     * Set by startDetect and read when the success message is handled.
     */
    DramaBean drama;
    private Handler handler;

    /**
     * Only queues a message. The view update happens when the main-thread handler receives it.
     */
    final void postStatus(String message) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    final void postProgress(int current, int total) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new Pair<Integer, Integer>(current, total);
        handler.sendMessage(msg);
    }

    final void postSuccess(DramaVideosBean videoBean, String link) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new Pair<>(videoBean, link);
        handler.sendMessage(msg);
    }

    public static class ViewHolder {
        TextView titleView;
        ProgressView progressView;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    private M3U8DownloadParser parser;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on close and after success, because onUrlReady dismisses first.
        parser.stop();
    }

    public DialogM3u8Detector(Context context) {
        super(context, R.style.base_dialog);
        this.context = context;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        viewHolder.titleView.setText((String) msg.obj);
                        break;
                    case 1:
                        Pair<Integer, Integer> progress = (Pair<Integer, Integer>) msg.obj;
                        // The float cast avoids integer division. For example, 3 of 12 segments
                        // gives 0.25.
                        viewHolder.progressView.setPercent((float) progress.first / progress.second);
                        break;
                    case 2:
                        // With detection turned off, the result is dropped; this dialog has
                        // already been dismissed.
                        if (!SPConst.thunderDetectEnabled) {
                            return;
                        }
                        Pair<DramaVideosBean, String> pair = (Pair<DramaVideosBean, String>) msg.obj;
                        new DialogThunderDetector(DialogM3u8Detector.this.context).showDialog().bindDrama(drama, pair.first, pair.second);
                        break;
                }
            }
        };
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_m3u8_detector, null);
        setContentView(rootView);
        viewHolder = new ViewHolder();
        viewHolder.titleView = rootView.findViewById(R.id.tv_title);
        viewHolder.progressView = rootView.findViewById(R.id.progress_view);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        parser = new M3U8DownloadParser();
    }

    /**
     * Shows the dialog and parses the playlist at url (sizes of its segments); once the proxy url
     * is ready the dialog closes and the BT detector takes the drama, the video and that url.
     */
    public DialogM3u8Detector startDetect(DramaBean drama, DramaVideosBean videoBean, String url) {
        // Stored before parsing starts, so that the handler can read it when the result arrives.
        this.drama = drama;
        show();
        parser.startDownloadAsync(url, new IM3U8ParserListener() {
            @Override
            public void onError(Exception e) {
                postStatus(e.getMessage());
            }

            @Override
            public void onProgress(int current, int total) {
                postStatus("解析进度:" + current + "/" + total);
                postProgress(current, total);
            }

            @Override
            public void onUrlReady(String url) {
                // Dismissing first detaches the dialog and stops the parser. The handler is tied
                // to the main looper, not to the window, so the success message is still
                // delivered.
                dismiss();
                postSuccess(videoBean, url);
            }
        });
        return this;
    }
}
