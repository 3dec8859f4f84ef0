/*
 * A dialog with an editable link field and two action buttons. It is opened directly or when the
 * clipboard holds something that looks like a download link. showIfClipboardUrl reads the
 * clipboard on the UI thread, opens the dialog with the text filled in and then empties the
 * clipboard. Either action button validates the trimmed text with BirdFormatUtils.getLinkError; a
 * valid link closes the dialog and starts a download task. The cancel button passes playNow false
 * and the submit button passes true, and when not on Wi-Fi a confirmation dialog comes first.
 * Views are inflated in the constructor, so setters work right after construction.
 */
package com.galvivo.views.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;

public class DialogDownloadAdd extends Dialog implements View.OnClickListener {

    /**
     * Holds the inflated views. It is filled by initViews during construction.
     */
    public ViewHolder viewHolder;
    private View rootView;

    public DialogDownloadAdd(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    /**
     * Does nothing when there is no activity or when clipboard detection is turned off in SPConst.
     */
    public static void showIfClipboardUrl(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!SPConst.clipboardDetectEnabled) {
            return;
        }
        // The clipboard read and the dialog display both run on the activity's UI thread.
        activity.runOnUiThread(() -> readClipboardUrl(activity));
    }

    /**
     * Accepts text with an http, https, ed2k, magnet, ftp or cvod prefix, or text that contains
     * ".torrent" anywhere; null or empty text is rejected.
     */
    private static boolean isDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("http://") || url.startsWith("https://")
                || url.contains(".torrent")
                || url.startsWith("ed2k://")
                || url.startsWith("magnet:?")
                || url.startsWith("ftp://")
                || url.startsWith("cvod://");
    }

    private void confirmCellularDownload(boolean playNow, final String url) {
        // On Wi-Fi the task starts at once. Otherwise it starts only if the user confirms, in
        // onCellularConfirmed.
        if (NetworkUtils.isWifiConnected(getContext())) {
            DownloadPlayerCenter.startTask(getContext(), playNow, url, FileUtils.getFileName(url));
        } else {
            final SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitleText("下载播放提示");
            dialog.setContentText("您现在处于非wifi环境，确定下载或播放？");
            dialog.setOnDialogListener(isConfirm -> DialogDownloadAdd.this.onCellularConfirmed(playNow, url, dialog, isConfirm));
            dialog.show();
        }
    }

    private static void readClipboardUrl(Activity activity) {
        try {
            final View rootView = activity.findViewById(android.R.id.content);
            // On recent Android versions, only the app that has input focus can read the
            // clipboard, so focus is requested first.
            rootView.requestFocus();
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Each missing layer (no clip, an empty clip or a null first item) ends the method
            // quietly.
            if (!clipboardManager.hasPrimaryClip()) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clipData.getItemAt(0);
            if (item == null) {
                return;
            }
            final String url = item.getText().toString();
            if (url == null || !isDownloadUrl(url)) {
                return;
            }
            // The dialog is shown first. Then the clipboard is replaced with an empty plain-text
            // clip, so the same link does not open the dialog again on the next call.
            showWithUrl(activity, url);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The confirmation dialog is dismissed either way; the task starts only when isConfirm is
     * true.
     */
    private void onCellularConfirmed(boolean playNow, String url, SampleDialog dialog, boolean isConfirm) {
        if (isConfirm) {
            DownloadPlayerCenter.startTask(getContext(), playNow, url, FileUtils.getFileName(url));
        }
        dialog.dismiss();
    }

    public static DialogDownloadAdd show(Activity activity) {
        DialogDownloadAdd dialog = new DialogDownloadAdd(activity);
        dialog.show();
        return dialog;
    }

    public static DialogDownloadAdd showWithUrl(Activity activity, String url) {
        DialogDownloadAdd dialog = new DialogDownloadAdd(activity);
        dialog.setContent(url);
        dialog.show();
        return dialog;
    }

    protected void initViews() {
        // Inflated with no parent, since the dialog's window becomes the container through
        // setContentView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.thunder_add_dialog, null);
        setContentView(rootView);
        viewHolder = new ViewHolder(rootView);
        viewHolder.cancelButton.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
    }

    /**
     * Hiding also hides the divider, but showing leaves the divider in whatever state it already
     * has.
     */
    public void setSubmitVisible(boolean visible) {
        viewHolder.linesView.setVisibility(visible ? viewHolder.linesView.getVisibility() : View.GONE);
        viewHolder.submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        viewHolder.editContent.setText(content);
    }

    public void setCancelVisible(boolean visible) {
        viewHolder.linesView.setVisibility(visible ? viewHolder.linesView.getVisibility() : View.GONE);
        viewHolder.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The close icon only dismisses, with no validation.
        if (v.getId() == R.id.iv_close) {
            dismiss();
            return;
        }
        String content = viewHolder.editContent.getText().toString().trim();
        String error = BirdFormatUtils.getLinkError(content);
        // A null error means the link is valid. The dialog closes before the task starts.
        // Otherwise the error is shown as a toast and the dialog stays open so the text can be
        // edited.
        if (error == null) {
            dismiss();
            if (v.getId() == R.id.tv_btn_cancel) {
                confirmCellularDownload(false, content);
            }
            if (v.getId() == R.id.tv_btn_submit) {
                confirmCellularDownload(true, content);
            }
        } else {
            CommonToast.showToast(error);
        }
    }

    public static class ViewHolder {
        public TextView titleView;
        public EditText editContent;
        public TextView cancelButton;
        public View linesView;
        public TextView submitButton;
        public LinearLayout layoutBox;
        public ImageView closeButton;

        ViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_title);
            editContent = rootView.findViewById(R.id.edit_content);
            cancelButton = rootView.findViewById(R.id.tv_btn_cancel);
            linesView = rootView.findViewById(R.id.view_lines);
            submitButton = rootView.findViewById(R.id.tv_btn_submit);
            layoutBox = rootView.findViewById(R.id.layout_box);
            closeButton = rootView.findViewById(R.id.iv_close);
        }
    }

    /**
     * Every constructor path ends here, so viewHolder is ready once construction returns.
     */
    public DialogDownloadAdd(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }
}
