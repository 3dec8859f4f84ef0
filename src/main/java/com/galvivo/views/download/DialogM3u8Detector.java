package com.galvivo.views.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.galvivo.download.m3u8.M3U8DownloadParser;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.widgets.ProgressView;

/**
 * M3U8解析对话框.
 */
public class DialogM3u8Detector extends Dialog implements View.OnClickListener {
    public ViewHolder viewHolder;
    Context context;
    DramaBean drama;
    private Handler handler;

    /**
     * Message codes: 0 is status text, 1 is progress, 2 is success. Posting through the handler
     * lets parser callbacks from other threads update the views.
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
        // Stops parsing when the dialog leaves the window, so no further callbacks follow.
        parser.stop();
    }

    protected DialogM3u8Detector() {
        super((Context) null);
    }
}
