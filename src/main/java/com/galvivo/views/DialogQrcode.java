/*
 * A share screen that renders a QR code for a configured or built share URL and lets the user
 * share or save a snapshot of it. initViews reads the movie id, share way and config name from the
 * intent, loads the share config, picks the QR content and intro text, and, when a movie id is
 * given, fetches the drama to fill cover, name and shareLink. The QR content goes through link
 * conversion, then is encoded or loaded from a file cache on a pool thread, and the bitmap reaches
 * the view through WorkHandler. The share button snapshots the main layout and hands it to
 * shareImage; a long press saves that snapshot to the gallery after a permission check.
 */
package com.galvivo.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.encrypt.Base64Util;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomRoundImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

public class DialogQrcode extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    public DialogQrcode.WorkHandler workHandler;
    private DialogQrcode.ViewHolder viewHolder;
    private String qrContent = "";
    /**
     * -1 means no drama: the cover name is hidden and no drama request is made.
     */
    private int movieId = -1;
    private int qrSize = 210;
    private PermissionsChecker permissionsChecker;
    private ActivityShare.ShareWay shareWay;
    private String shareLink;
    /**
     * Static, so it is shared across instances and still readable after this screen closes, which
     * is how consumeShareClicked reports the last tap.
     */
    private static boolean shareClicked;
    /**
     * Key passed to GlobalConfig; the screen finishes at once when it is empty or has no config.
     */
    private String shareConfigName;

    // Returns whether the share button was clicked and resets the flag
    public static boolean consumeShareClicked() {
        // Read-and-clear: a second call without a new share tap returns false.
        boolean clicked = shareClicked;
        shareClicked = false;
        return clicked;
    }

    /**
     * The converted URL, not originUrl, is what renderQrInBackground receives and encodes.
     */
    private void convertThenRender(String originUrl) {
        ShareProxyUtils.getInstance(this)
                .convertUrlThen(originUrl, this::renderQrInBackground);
    }

    /**
     * Returns null when the file is missing; API 24 and up gets a FileProvider content URI with
     * this fixed authority, older versions a plain file URI.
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

    // Uses a cached QR image when one exists for this content
    private void renderQr(String qrContent) {
        // Base64 of the content plus ".png" is the cache key, so identical content reuses the file
        // in the external cache dir; a freshly made bitmap is passed to saveBitmap by name only.
        String qrName = Base64Util.encode(qrContent) + ".png";
        File file = new File(getExternalCacheDir(), qrName);
        Bitmap bitmap;
        if (!file.exists()) {
            bitmap = QRCodeHelper.createQRCode(qrContent, 0, 0xFF4A4A4A, qrSize, qrSize);
            BitmapUtils.saveBitmap(bitmap, qrName);
        } else {
            bitmap = BitmapUtils.decodeFile(file.getPath());
        }
        Message message = new Message();
        message.what = -1;
        message.obj = bitmap;
        // This runs on a pool thread, so the bitmap is handed to the handler rather than set on
        // the view here.
        workHandler.sendMessage(message);
    }

    private void renderQrInBackground(String qrContent) {
        // Keeps QR encoding and file reads and writes off the calling thread.
        ThreadPools.getInstance().execute(() -> renderQr(qrContent));
    }

    /**
     * Static so the snapshot file can be shared without an instance. It records the share task and
     * a statistics event before dispatching on shareWay; a switch on a null enum throws
     * NullPointerException, so shareWay must be set. Some ways send the file alone, others the
     * file plus shareLink, and unlisted constants only do the recording.
     */
    public static void shareImage(ActivityShare.ShareWay shareWay, String shareLink, String filePath) {
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.SHARE);
        StatisticsHelper.INSTANCE.onEvent("分享图片", shareWay.name);
        switch (shareWay) {
            case QQ:
                ShareProxyUtils.getInstance(GlobalApp.getAppContext()).shareImageFile(new File(filePath));
                break;
            case WECHAT:
                ShareProxyUtils.getInstance(GlobalApp.getAppContext()).shareUrlWithFile(shareLink, new File(filePath));
                break;
            case WECHAT_FRIEND:
                ShareProxyUtils.getInstance(GlobalApp.getAppContext()).shareFileOnly(new File(filePath));
                break;
            case QQ_ZONE:
                ShareProxyUtils.getInstance(GlobalApp.getAppContext()).shareUrlFileMessage(shareLink, new File(filePath));
                break;
            case SINE:
                ShareProxyUtils.getInstance(GlobalApp.getAppContext()).shareUrlFileMessage(shareLink, new File(filePath));
                break;
            case MORE:
                ShareProxyUtils.getInstance(GlobalApp.getAppContext()).shareFile(new File(filePath));
                break;
            default:
                break;
        }
    }

    private void updateCoverVisibility() {
        // With movieId -1 the cover name is removed from layout, since no drama name will be
        // fetched.
        viewHolder.tvCoverName.setVisibility(movieId == -1 ? View.GONE : View.VISIBLE);
    }

    /**
     * These extra keys are the ones initViews reads back; shareWay travels as a Serializable,
     * which every Java enum is.
     */
    public static void start(Activity activity, int movieId, ActivityShare.ShareWay shareWay, String shareConfigName) {
        Intent intent = new Intent(activity, DialogQrcode.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareWay", shareWay);
        intent.putExtra("shareConfigName", shareConfigName);
        IntentUtils.startActivity(activity, intent);
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                viewHolder.ivQrcode.setImageBitmap((Bitmap) msg.obj);
                break;
        }
    }

    /**
     * Calling overridePendingTransition right after super.finish sets the animation for this
     * closing.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_exit);
    }

    @Override
    public void onClick(View v) {
        // Cleared on every click so only a share-button tap leaves it true; after a close tap
        // finish runs and the share check below simply does not match.
        shareClicked = false;
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_share) {
            shareClicked = true;
            // Snapshots layoutMain and shares it with the current shareLink, which stays null
            // unless the drama request has already succeeded.
            String filePath = BitmapUtils.saveViewToFile(viewHolder.layoutMain);
            shareImage(shareWay, shareLink, filePath);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The save runs only after storage permission is granted; a denial just shows a toast.
        permissionsChecker.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsCallback() {
                    @Override
                    public void onDenied(List<String> nonPermissions) {
                        CommonToast.show("获取保存权限失败！");
                    }

                    @Override
                    public void onGranted() {
                        try {
                            // Same steps as a share but ending in the gallery: snapshot, media
                            // store insert with the app name as title and description, then a scan
                            // broadcast so the file is indexed.
                            String savePath = BitmapUtils.saveViewToFile(viewHolder.layoutMain);
                            MediaStore.Images.Media.insertImage(
                                    getContentResolver(), savePath, getString(com.qq.e.R.string.app_name),
                                    getString(com.qq.e.R.string.app_name));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getFileUri(savePath)));
                            CommonToast.show("保存成功！");
                        } catch (Throwable t) {
                            t.printStackTrace();
                            CommonToast.show("保存失败！");
                        }
                    }
                });
        // Returning true marks the long press as consumed, so no click is delivered after it.
        return true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewHolder = new DialogQrcode.ViewHolder(this);
        viewHolder.ivClose.setOnClickListener(this);
        viewHolder.btnShare.setOnClickListener(this);
        viewHolder.layoutQrcode.setBackgroundDrawable(new QrcodeCornerDrawable());
        viewHolder.layoutMain.setOnLongClickListener(this);

        // Created before any rendering starts so the pool thread always has a handler to post to.
        workHandler = new DialogQrcode.WorkHandler(this);
        permissionsChecker = new PermissionsChecker(this);
        if (getIntent() != null) {
            // Without these extras movieId stays -1 and shareWay and shareConfigName stay null.
            movieId = getIntent().getIntExtra("movieId", -1);
            shareWay = (ActivityShare.ShareWay) getIntent().getSerializableExtra("shareWay");
            shareConfigName = getIntent().getStringExtra("shareConfigName");
        }

        updateCoverVisibility();
        // Clears a flag left by an earlier instance, since the field is static.
        shareClicked = false;

        if (TextUtils.isEmpty(this.shareConfigName)) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The null default means a missing key yields null and leads to the finish below.
        ConfigShareSetting configShareSetting = GlobalConfig.getInstance()
                .getConfig(this.shareConfigName, ConfigShareSetting.class, null);
        if (configShareSetting == null) {
            Toast.makeText(this, "分享配置获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String introduce = configShareSetting.getIntroduce();
        if (!TextUtils.isEmpty(introduce)) {
            // Config text carries line breaks as the two characters backslash and n; "a\nb"
            // written that way becomes two lines.
            introduce = introduce.replace("\\n", "\n");
        }

        // Only this config name takes its cover image from config; a successful drama request
        // below sets the cover again.
        if ("config.share.setting.me".equals(shareConfigName)) {
            BirdImageLoader.load(viewHolder.ivCover, configShareSetting.getImageUrl());
        }

        // A configured QR URL takes priority; when it is empty the share URL is built from movieId
        // instead.
        qrContent = configShareSetting.getQrUrl();
        if (TextUtils.isEmpty(qrContent)) {
            qrContent = BirdFormatUtils.buildShareUrl(movieId);
        } else {
            qrContent = BirdFormatUtils.fillUrlPlaceholdersDefault(qrContent);
            try {
                // Percent-encodes the filled URL as UTF-8, so ":" becomes "%3A" and "/" becomes
                // "%2F"; if this throws, the filled value stays unencoded.
                qrContent = URLEncoder.encode(qrContent, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty intro falls back to the HTML string resource with the app name formatted in.
        viewHolder.tvIntro.setText(TextUtils.isEmpty(introduce)
                ? Html.fromHtml(
                String.format(getResources().getString(R.string.share_qr_content),
                        getResources().getString(com.qq.e.R.string.app_name))) : introduce);

        // The drama request is asynchronous, and convertThenRender below starts regardless, so the
        // QR never waits for it.
        if (movieId != -1) {
            BirdApiService.getDataApi()
                    .getDrama(movieId + "", BirdFormatUtils.buildCacheHeaders())
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpListener<BaseResult<DramaBean>>() {
                        @Override
                        public boolean onFailure(Throwable t) {
                            return super.onFailure(t);
                        }

                        @Override
                        public void onSuccess(BaseResult<DramaBean> result) throws Throwable {
                            // Only code 200 updates the screen; other codes leave shareLink null
                            // and the cover as it was.
                            if (result.getCode() == 200) {
                                // shareLink combines the QR content, the drama name and the config
                                // name, and is what shareImage later sends.
                                shareLink = BirdFormatUtils.getShareTitle(qrContent, result.getData().getName(), shareConfigName);
                                BirdImageLoader.load(viewHolder.ivCover, result.getData().getCoverImage().getThumbnailPath());
                                String shareContent = getResources().getString(R.string.share_qr_content_msg);
                                String shareText = String.format(shareContent, result.getData().getName());
                                viewHolder.tvCoverName.setText(Html.fromHtml(shareText));
                            }
                        }
                    });
        }
        convertThenRender(qrContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_dialog;
    }

    /**
     * Holds the activity weakly so pending QR messages do not keep a finished screen reachable; a
     * message arriving after it is collected is dropped. Bound to the Looper of the thread that
     * constructs it.
     */
    public static class WorkHandler extends Handler {

        public WeakReference<DialogQrcode> activityRef;

        public WorkHandler(DialogQrcode activity) {
            activityRef = new WeakReference<DialogQrcode>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) return;
            activityRef.get().handleMessage(msg);
        }
    }

    static class ViewHolder {
        TextView tvTips, tvCoverName;
        ImageView ivQrcode;
        CustomRoundImageView ivCover;
        View viewMask, viewLine;
        ImageView ivClose;
        LinearLayout layoutIntro;
        TextView tvIntro;
        Button btnShare;
        RelativeLayout layoutMain;
        FrameLayout layoutQrcode;
        RelativeLayout layoutCover;
        TextView tvUrl;

        /**
         * Each view is looked up once by id from the activity's current layout, so this has to run
         * after the layout is set.
         */
        ViewHolder(Activity activity) {
            tvTips = (TextView) activity.findViewById(R.id.tv_tips);
            ivCover = (CustomRoundImageView) activity.findViewById(R.id.iv_cover);
            layoutCover = (RelativeLayout) activity.findViewById(R.id.layout_cover);
            tvCoverName = (TextView) activity.findViewById(R.id.tv_cover_name);
            viewLine = activity.findViewById(R.id.view_line);
            ivQrcode = (ImageView) activity.findViewById(R.id.iv_qrcode);
            layoutQrcode = (FrameLayout) activity.findViewById(R.id.layout_qrcode);
            tvIntro = (TextView) activity.findViewById(R.id.tv_intro);
            layoutIntro = (LinearLayout) activity.findViewById(R.id.layout_intro);
            viewMask = activity.findViewById(R.id.view_mask);
            ivClose = (ImageView) activity.findViewById(R.id.iv_close);
            layoutMain = (RelativeLayout) activity.findViewById(R.id.layout_main);
            btnShare = (Button) activity.findViewById(R.id.btn_share);
            tvUrl = (TextView) activity.findViewById(R.id.tv_url);
        }
    }
}
