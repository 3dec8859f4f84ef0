package com.galvivo.views.download;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.SPConst;

class DialogM3u8Detector$1 extends Handler {
    DialogM3u8Detector owner;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The status string replaces the title text.
                this.owner.viewHolder.titleView.setText((String) msg.obj);
                break;
            case 1:
                Pair<Integer, Integer> progress = (Pair<Integer, Integer>) msg.obj;
                // Uses float division. A total of 0 gives an infinite or NaN percent.
                this.owner.viewHolder.progressView.setPercent((float) progress.first / progress.second);
                break;
            case 2:
                // With detection off, success is dropped and no follow-up dialog appears.
                if (!SPConst.thunderDetectEnabled) {
                    return;
                }
                Pair<DramaVideosBean, String> pair = (Pair<DramaVideosBean, String>) msg.obj;
                // Uses the owner's context, not its window, so this works after the owner is
                // dismissed.
                new DialogThunderDetector(this.owner.context).showDialog().bindDrama(this.owner.drama, pair.first, pair.second);
                break;
        }
    }
}
