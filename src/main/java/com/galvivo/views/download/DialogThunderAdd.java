/*
 * Reads a link typed into a text field, checks it with BirdFormatUtils.getLinkError, and hands it
 * to DownloadPlayerCenter to download or play. When Wi-Fi is not connected, it asks the user to
 * confirm first. A click on the close view only dismisses. Any other click validates the link and
 * then dismisses, or shows the error as a toast and stays open.
 */
package com.galvivo.views.download;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dzxk.android.R;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

public class DialogThunderAdd extends Dialog implements View.OnClickListener {

    public ViewHolder holder;

    /**
     * Starts at once on Wi-Fi. Otherwise it starts only if the user confirms the SampleDialog
     * prompt, which is dismissed either way. The file name always comes from
     * FileUtils.getFileName(url).
     */
    private void playOrDownload(boolean play, String url) {

        if (NetworkUtils.isWifiConnected(getContext())) {
            DownloadPlayerCenter.startDownloadOrPlay(getContext(), play, url, FileUtils.getFileName(url));
        } else {
            SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitleText("下载播放提示");
            dialog.setContentText("您现在处于非wifi环境，确定下载或播放？");
            dialog.setOnDialogListener(confirmed -> {
                if (confirmed) {
                    DownloadPlayerCenter.startDownloadOrPlay(getContext(), play, url, FileUtils.getFileName(url));
                }
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_close) {
            this.dismiss();
            return;
        }
        // holder must be assigned before any non-close click, because the link is read from
        // holder.urlInput here.
        String url = holder.urlInput.getText().toString().trim();
        String error = BirdFormatUtils.getLinkError(url);
        // A null error means the link passed validation.
        if (error == null) {
            // The view with the cancel id starts a download (play = false), while the submit id
            // starts playback.
            if (v.getId() == R.id.tv_btn_cancel) {
                playOrDownload(false, url);
            }
            if (v.getId() == R.id.tv_btn_submit) {
                playOrDownload(true, url);
            }
            this.dismiss();
        } else {
            CommonToast.showToast(error);
        }
    }

    protected DialogThunderAdd() {
        super(null);
    }

    public static class ViewHolder {

        public EditText urlInput;
    }
}
