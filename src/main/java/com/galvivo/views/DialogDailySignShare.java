/*
 * Shows a one-off card built from a randomly chosen entry of the loaded sign config: its title,
 * description, thumbnail, today's date with weekday, and a QR code for the app's share link. The
 * QR bitmap is produced inside the link-conversion callback and posted to WorkHandler, which sets
 * it on the view through a weak reference to the activity. Tapping the share button asks for
 * storage permission, snapshots the content layout to a file, registers it with the gallery, and
 * opens the share screen with that image. Tapping the thumbnail opens the entry's button URL, and
 * the close icon finishes the screen.
 */
package com.galvivo.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.galvivo.views.widgets.TextDrawableView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DialogDailySignShare extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded in initViews; once past the early finish there, its cldList is known to be non-empty.
     */
    private ConfigSignModel signConfig;
    /**
     * The randomly picked entry that fills the card; it also supplies the button label restored
     * after a share and the URL opened from the thumbnail.
     */
    private ConfigSignModel.CldListBean currentItem;
    private String shareUrl;
    private DialogDailySignShare.WorkHandler workHandler;
    /**
     * Passed as both width and height of the QR bitmap.
     */
    private int qrSize = 210;
    private DialogDailySignShare.ViewHolder viewHolder;
    private PermissionsChecker permissionsChecker;

    /**
     * Checks the config before launching so an empty list never opens the screen; initViews loads
     * and checks it again because it does its own load.
     */
    public static void start(Context context) {
        ConfigSignModel signConfig = ConfigSignModel.load();
        if (signConfig == null || CollectionUtil.isEmpty(signConfig.getCldList())) {
            return;
        }
        IntentUtils.startActivity(context, new Intent(context, DialogDailySignShare.class));
    }

    private void loadShareQr() {
        createQrCode(shareUrl);
    }

    /**
     * The bitmap is encoded from url, the argument, once convertUrlThen calls back; message what
     * -1 is the only case handleMessage acts on.
     */
    private void createQrCode(final String url) {
        ShareProxyUtils.getInstance(getBaseContext()).convertUrlThen(url, new ShareProxyUtils.OnConvertListener() {
            @Override
            public void onConverted(String result) {
                Bitmap bitmap = QRCodeHelper.createQRCode(url, 0, 0xFF4A4A4A, qrSize, qrSize);
                Message message = new Message();
                message.what = -1;
                message.obj = bitmap;
                // The bitmap goes to the handler, which sets it on the view on the thread that owns
                // the handler.
                workHandler.sendMessage(message);
            }
        });
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes this
     * Sunday-first array; on a Wednesday, 4 - 1 = 3 picks the fourth name. The date part comes
     * from FormatUtils.
     */
    private String getDateWithWeekday() {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar instance = Calendar.getInstance();
        String date = FormatUtils.formatDate(new Date().getTime());
        return date + " " + weekDays[instance.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The save and share steps run only in onGranted; a denial just shows a toast and leaves the
     * button untouched.
     */
    private void saveImageToGallery() {
        permissionsChecker.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsCallback() {
            @Override
            public void onDenied(List<String> nonPermissions) {
                CommonToast.show("获取保存权限失败！");
            }

            @Override
            public void onGranted() {
                try {
                    // The button is disabled and relabelled while saving to block repeat taps,
                    // then restored to currentItem's btnText after the share screen is started.
                    viewHolder.tvBottomShare.setEnabled(false);
                    viewHolder.tvBottomShare.setText("正在分享中…");
                    // Snapshots layoutContent, the part of the screen holding the card and QR, to
                    // a file whose path drives the steps below.
                    String savePath = BitmapUtils.saveViewToFile(viewHolder.layoutContent);
                    // Registers the file with the media store using the app name as title and
                    // description, and the scan broadcast below asks the system to index it so it
                    // shows in the gallery.
                    MediaStore.Images.Media.insertImage(
                            getContentResolver(), savePath, getString(com.qq.e.R.string.app_name),
                            getString(com.qq.e.R.string.app_name));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(savePath)));
                    CommonToast.show("保存成功！");
                    ActivityShare.startWithImage(getBaseContext(), savePath);
                    viewHolder.tvBottomShare.setEnabled(true);
                    viewHolder.tvBottomShare.setText(currentItem.getBtnText());
                } catch (Throwable t) {
                    t.printStackTrace();
                    CommonToast.show("保存失败！");
                }
            }
        });
    }

    /**
     * Returns null when the file does not exist. On API 24 and up it builds a content URI through
     * FileProvider with this fixed authority, which has to match the app's declared provider;
     * below that a plain file URI is used.
     */
    private Uri getFileUri(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Uri shareUri;
        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(GlobalApp.appContext, "com.dzxk.android.fileprovider", file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        return shareUri;
    }

    /**
     * Only what -1, the QR bitmap, is handled; any other message is ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                viewHolder.ivMainQr.setImageBitmap((Bitmap) msg.obj);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only three views get this listener, so the last branch is reached from ivThumb and does
        // nothing when btnUrl is empty.
        if (v.getId() == R.id.tv_bottom_share) {
            saveImageToGallery();
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (!TextUtils.isEmpty(currentItem.getBtnUrl())) {
            CommonUtils.openUrl(this, currentItem.getBtnUrl());
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views are looked up and wired before the config check; if the list is empty the activity
        // finishes with them left unfilled.
        viewHolder = new ViewHolder(this);
        viewHolder.ivThumb.setOnClickListener(this);
        viewHolder.ivClose.setOnClickListener(this);
        viewHolder.tvBottomShare.setOnClickListener(this);

        permissionsChecker = new PermissionsChecker(this);

        signConfig = ConfigSignModel.load();
        if (signConfig == null || CollectionUtil.isEmpty(signConfig.getCldList())) {
            finish();
            return;
        }

        // nextInt(size) returns 0 to size-1, so with three entries any of index 0, 1 or 2 can be
        // shown each time the screen opens.
        currentItem = signConfig.getCldList().get(new Random().nextInt(signConfig.getCldList().size()));
        viewHolder.tvTitle.setText(currentItem.getTitle());
        viewHolder.tvMainDes.setText(currentItem.getDes());
        viewHolder.tvDate.setText(getDateWithWeekday());
        BirdImageLoader.load(viewHolder.ivThumb, currentItem.getUrl());

        workHandler = new DialogDailySignShare.WorkHandler(this);
        shareUrl = BirdFormatUtils.buildShareUrl(-1);
        // shareUrl and workHandler are set first, because loadShareQr reads both. It runs on the
        // main thread, where the link conversion may build its loading dialog.
        loadShareQr();

        // Both labels insert the app name string resource.
        viewHolder.tvQr.setText("长按或扫描\n下载" + getString(com.qq.e.R.string.app_name));
        viewHolder.tvBottom.setText("分享来自" + getString(com.qq.e.R.string.app_name) + "APP");

        viewHolder.tvBottomShare.setText(currentItem.getBtnText());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_daily_sign_share;
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a finished
     * activity reachable; a message arriving after it is collected is dropped. The no-argument
     * Handler constructor binds it to the Looper of the thread that creates it.
     */
    public static class WorkHandler extends Handler {

        public WeakReference<DialogDailySignShare> activityRef;

        public WorkHandler(DialogDailySignShare activity) {
            activityRef = new WeakReference<DialogDailySignShare>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) return;
            activityRef.get().handleMessage(msg);
        }
    }

    /**
     * Looks up each view by id once; the lookups only find views after the layout from getLayoutId
     * is in place.
     */
    static class ViewHolder {
        TextDrawableView tvTitle;
        TextView tvDate;
        ImageView ivThumb;
        RoundFrameLayout layoutCover;
        TextView tvMainDes;
        ImageView ivMainQr;
        TextView tvQr;
        RelativeLayout layoutMain;
        TextView tvBottom;
        RelativeLayout layoutContent;
        ImageView ivClose;
        TextView tvBottomShare;

        ViewHolder(BaseActivity activity) {
            tvTitle = (TextDrawableView) activity.findViewById(R.id.tv_title);
            tvDate = (TextView) activity.findViewById(R.id.tv_date);
            ivThumb = (ImageView) activity.findViewById(R.id.iv_thumb);
            layoutCover = (RoundFrameLayout) activity.findViewById(R.id.layout_cover);
            tvMainDes = (TextView) activity.findViewById(R.id.tv_main_des);
            ivMainQr = (ImageView) activity.findViewById(R.id.iv_main_qr);
            tvQr = (TextView) activity.findViewById(R.id.tv_qr);
            layoutMain = (RelativeLayout) activity.findViewById(R.id.layout_main);
            tvBottom = (TextView) activity.findViewById(R.id.tv_bottom);
            layoutContent = (RelativeLayout) activity.findViewById(R.id.layout_content);
            ivClose = (ImageView) activity.findViewById(R.id.iv_close);
            tvBottomShare = (TextView) activity.findViewById(R.id.tv_bottom_share);
        }
    }
}
