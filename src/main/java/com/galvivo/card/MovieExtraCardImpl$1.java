package com.galvivo.card;

import android.text.TextUtils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.views.widgets.CommonToast;

import org.reactivestreams.Subscription;

/**
 * Parse callback that starts a download once a playable URL arrives. Set owner and video before it
 * is used, because both are dereferenced without checks.
 */
class MovieExtraCardImpl$1 implements OnParseVideoCallback {
    MovieExtraCardImpl owner;
    @Override
    public void onSubscribe(Subscription s) {

    }

    DramaVideosBean video;

    @Override
    public void onSuccess(ParseVideoBean baseVideoInfo) {
        // A null result or an empty play URL is treated like a parse failure.
        if (baseVideoInfo == null || TextUtils.isEmpty(baseVideoInfo.getPlayUrl())) {
            onFailed();
        } else {
            // The video is captured into a local first, so the posted task uses the episode from
            // the time of this callback.
            DramaVideosBean video = this.video;
            UIHandlerUtils.getInstance().post(() -> {
                downloadVideo(video, baseVideoInfo);
            });
        }
    }

    private void downloadVideo(DramaVideosBean video, ParseVideoBean baseVideoInfo) {
        DownloadPlayerCenter.startDownload(owner.getContext(), owner.drama, video, baseVideoInfo.getPlayUrl(), baseVideoInfo.headers);
        String tips = owner.drama.getName() + " 已加入下载！";
        if (owner.drama.isSeason()) {
            // The episode number is read from owner.video, not from the captured video, so it can
            // differ if owner.video changed in between.
            tips = owner.drama.getName() + " 第" + owner.video.getEpisode() + "集 已加入下载！";
        }
        CommonToast.getInstance().show(tips);
    }

    @Override
    public void onFailed() {
        CommonToast.showToast("下载地址无效!");
    }
}
