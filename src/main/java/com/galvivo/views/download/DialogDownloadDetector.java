/*
 * A one-button SampleDialog that shows a waiting message while a link is resolved and handed to
 * the Aria download handler. If no drama is given, startDetect shows a toast and closes at once. A
 * usable link is resolved through CommonVideoParser, and the resolved play URL is queued with the
 * drama name, a JSON description of the drama and video, and the given headers. The dialog closes
 * 100 ms after that. An empty or unusable link instead replaces the content text with a
 * not-supported message and leaves the dialog open.
 */
package com.galvivo.views.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

import java.util.Map;

public class DialogDownloadDetector extends SampleDialog implements SampleDialog.OnDialogListener {
    public DialogDownloadDetector(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onDialogClick(boolean isConfirm) {
        this.dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("下载提示");
        setContentText("正在获取下载信息…");
        setOnDialogListener(this);
        // Hides the negative button, so only the confirm button remains.
        viewHolder.negativeButton.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public DialogDownloadDetector startDetect(DramaBean drama, DramaVideosBean videoBean, String link, Map<String, String> header) {
        if (drama == null) {
            CommonToast.showToast("未检测到下载地址！");
            this.dismiss();
            return DialogDownloadDetector.this;
        }
        // Parsing runs only for a non-empty link that BirdFormatUtils accepts.
        if (!TextUtils.isEmpty(link) && BirdFormatUtils.isUsablePath(link)) {
            CommonVideoParser.getInstance().parse(true, link, new CommonVideoParser.OnParserListener() {
                @Override
                public void onParsed(String playUrl) {
                    AriaDownloadHandler.getInstance().downloadWithHeaders(playUrl, drama.getName(), BirdFormatUtils.toJsonSingleVideo(drama, videoBean), header);
                    // Dismissal is posted on the root view, 100 ms after the download is queued.
                    getViewHolder().rootView.postDelayed(() -> dismissDialog(), 100);
                }

                private void dismissDialog() {
                    DialogDownloadDetector.this.dismiss();
                }
            });
        } else {
            setTitleText("下载提示");
            setContentText(GlobalApp.getResString(R.string.format_play_not_support_tips));
        }
        return DialogDownloadDetector.this;
    }
}
