/*
 * Presents a share panel for a movie or an image and closes itself once a share has been handed
 * off. initViews reads the share config name from the intent, looks up a ConfigShareSetting in
 * GlobalConfig, and keeps its shareMode and placeholder-filled URL. Each click takes one of three
 * routes. If an image path is set, handleDialogShare shares the image through DialogQrcode.
 * Otherwise the shareMode picks between ShareProxyUtils and the qrcode dialog. markSharing sets
 * the static shareCompleted flag and arms onResume, so the screen finishes when the user comes
 * back from the share target.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dzxk.android.R;
import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.DialogQrcode;
import com.galvivo.views.widgets.CommonToast;

public class ActivityShare extends BaseActivity implements View.OnClickListener {
    /**
     * Static so the result outlives this activity instance. It is set when a share starts, may be
     * replaced in onResume by the dialog's click result, and is cleared by consumeShareCompleted
     * and by initViews.
     */
    private static boolean shareCompleted;
    private String movieName;
    private int movieId;
    private String imagePath;
    private String shareConfigName;

    private ViewHolder viewHolder;

    private String shareTitle = null;
    // 0: share through ShareProxyUtils, otherwise through the qrcode dialog
    private int shareMode = 0;
    private String shareUrl;
    private long timeoutMillis = 8 * 1000;
    /**
     * True from a share action until the next onResume, which then closes the screen; the first
     * onResume after creation sees false.
     */
    private boolean awaitingResume = false;

    /**
     * Set only by showQrcodeDialog and reset on every click and in initViews, so only a dialog
     * opened by the latest click changes what onResume stores.
     */
    private boolean dialogOpened = false;

    /**
     * Read-and-clear: a second call with no new share in between returns false.
     */
    public static boolean consumeShareCompleted() {
        boolean ok = shareCompleted;
        shareCompleted = false;
        return ok;
    }

    /**
     * Records the share as done before its outcome is known and arms the finish in onResume.
     */
    private void markSharing() {
        shareCompleted = true;
        awaitingResume = true;
    }

    /**
     * Login gate. Without a session the login screen opens and no extras are sent. The image goes
     * with the "me" share setting, whose link the platforms that take one add.
     */
    public static void startWithImage(Context context, String imagePath) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.startLogin(context);
            return;
        }
        // Only imgPath is set, so movieId falls back to -1 in initViews and the six platform icons
        // go through handleDialogShare.
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra("imgPath", imagePath);
        intent.putExtra("shareConfigName", "config.share.setting.me");
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Same login gate as startWithImage; without an imgPath extra, clicks are routed by shareMode
     * instead of image sharing.
     */
    public static void startWithMovie(Context context, String movieName, int movieId,
                                      String shareConfigName) {
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.startLogin(context);
            return;
        }
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra("movieName", movieName);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareConfigName", shareConfigName);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Flags the dialog route so onResume takes the dialog's click result instead of the value set
     * by markSharing.
     */
    private void showQrcodeDialog(Activity content, int movieId, ShareWay shareWay) {
        dialogOpened = true;
        DialogQrcode.start(content, movieId, shareWay, shareConfigName);
    }

    /**
     * Zero animations make the panel close with no exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        AnimUtils.pressScale(view);
        // Cleared before routing so a dialog flag left from an earlier click does not leak into
        // this one.
        dialogOpened = false;
        // Close and the backdrop finish the screen, but the method carries on through the checks
        // below, which match neither id.
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.layout_root) {
            finish();
        } else {
            // Every id other than close and root, including the link and qrcode icons, runs the
            // SHARE task before anything is sent.
            TaskHelper.getInstance().runTask(TaskHelper.TaskType.SHARE);
        }
        // With an image path the six platform icons are handled and return here; the qrcode and
        // link icons still fall through.
        if (handleDialogShare(view)) {
            return;
        }

        if (view.getId() == R.id.iv_wechat) {
            // shareMode 0 sends the URL through ShareProxyUtils; any other value opens the qrcode
            // dialog with the matching ShareWay.
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlAsText(shareUrl);
            } else {
                showQrcodeDialog(this, movieId, ShareWay.WECHAT_FRIEND);
            }
            markSharing();
        }
        // WeChat moments and Sina always use the qrcode dialog, whatever the shareMode.
        if (view.getId() == R.id.iv_wechat_circle) {
            showQrcodeDialog(this, movieId, ShareWay.WECHAT);
            markSharing();
        }
        if (view.getId() == R.id.iv_qq) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlMessage(shareUrl);
            } else {
                showQrcodeDialog(this, movieId, ShareWay.QQ);
            }
            markSharing();
        }
        if (view.getId() == R.id.iv_qzone) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlLink(shareUrl);
            } else {
                showQrcodeDialog(this, movieId, ShareWay.QQ_ZONE);
            }
            markSharing();
        }
        if (view.getId() == R.id.iv_sina) {
            showQrcodeDialog(this, movieId, ShareWay.SINE);
            markSharing();
        }
        if (view.getId() == R.id.iv_more) {
            if (shareMode == 0) {
                ShareProxyUtils.getInstance(this).shareUrlImage(shareUrl);
            } else {
                showQrcodeDialog(this, movieId, ShareWay.MORE);
            }
            markSharing();
        }
        if (view.getId() == R.id.iv_qrcode) {
            markSharing();
            // The qrcode icon always opens the dialog with ShareWay.WECHAT.
            showQrcodeDialog(this, movieId, ShareWay.WECHAT);
        }
        if (view.getId() == R.id.iv_link) {
            // The link icon never calls markSharing; the converted URL arrives in copyToClipboard,
            // which closes the screen itself.
            ShareProxyUtils.getInstance(this).convertUrlThen(shareUrl, this::copyToClipboard);
        }
    }

    /**
     * Callback from convertUrlThen: copies the text it receives, shows a toast and finishes.
     */
    private void copyToClipboard(String text) {
        CommonUtils.copyText(getBaseContext(), text);
        CommonToast.showToast("已复制分享内容到剪贴板！");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingResume) {
            // When the dialog was the route, the value from DialogQrcode.consumeShareClicked
            // replaces the true set by markSharing.
            if (dialogOpened) shareCompleted = DialogQrcode.consumeShareClicked();
            finish();
        }
        awaitingResume = false;
    }

    /**
     * Returns true only when an image path is set and the view is one of the six platform icons,
     * each sent with its ShareWay, the URL and the image; otherwise it returns false and onClick
     * carries on.
     */
    private boolean handleDialogShare(View view) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        if (view.getId() == R.id.iv_wechat) {
            DialogQrcode.shareImage(ShareWay.WECHAT_FRIEND, shareUrl, imagePath);
            finish();
            return true;
        }
        if (view.getId() == R.id.iv_wechat_circle) {
            DialogQrcode.shareImage(ShareWay.WECHAT, shareUrl, imagePath);
            finish();
            return true;
        }
        if (view.getId() == R.id.iv_qq) {
            DialogQrcode.shareImage(ShareWay.QQ, shareUrl, imagePath);
            finish();
            return true;
        }
        if (view.getId() == R.id.iv_qzone) {
            DialogQrcode.shareImage(ShareWay.QQ_ZONE, shareUrl, imagePath);
            finish();
            return true;
        }
        if (view.getId() == R.id.iv_sina) {
            DialogQrcode.shareImage(ShareWay.SINE, shareUrl, imagePath);
            finish();
            return true;
        }
        if (view.getId() == R.id.iv_more) {
            DialogQrcode.shareImage(ShareWay.MORE, shareUrl, imagePath);
            finish();
            return true;
        }
        return false;
    }

    private void setFullWidthLayout() {
        // MATCH_PARENT in both directions stretches the window over the whole screen, so taps
        // outside the icons land on the root layout and close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Clears any result left over from an earlier instance, since the flag is static.
        shareCompleted = false;
        setFullWidthLayout();
        viewHolder = new ViewHolder(this);
        viewHolder.closeIcon.setOnClickListener(this);
        viewHolder.wechatIcon.setOnClickListener(this);
        viewHolder.wechatCircleIcon.setOnClickListener(this);
        viewHolder.qqIcon.setOnClickListener(this);
        viewHolder.qzoneIcon.setOnClickListener(this);
        viewHolder.sinaIcon.setOnClickListener(this);
        viewHolder.qrcodeIcon.setOnClickListener(this);
        viewHolder.linkIcon.setOnClickListener(this);
        viewHolder.moreIcon.setOnClickListener(this);
        viewHolder.rootLayout.setOnClickListener(this);
        dialogOpened = false;

        movieName = getIntent().getStringExtra("movieName");
        // -1 when the screen was opened through startWithImage.
        movieId = getIntent().getIntExtra("movieId", -1);
        imagePath = getIntent().getStringExtra("imgPath");
        shareConfigName = getIntent().getStringExtra("shareConfigName");
        // A missing config name or a missing config entry shows a toast and finishes. The early
        // return leaves shareMode at 0 and shareUrl null.
        if(TextUtils.isEmpty(shareConfigName)){
            Toast.makeText(this,"分享配置获取失败",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        ConfigShareSetting data = globalConfig.getConfig(shareConfigName,ConfigShareSetting.class,null);
        if(data == null){
            Toast.makeText(this,"分享配置获取失败",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        shareMode = data.getShareMode();
        shareUrl = data.getShareUrl();
        // Placeholders are filled only in a non-empty URL; a null or empty URL is kept as it is.
        if(!TextUtils.isEmpty(shareUrl)){
            shareUrl = BirdFormatUtils.fillUrlPlaceholdersDefault(shareUrl);
        }
    }

    /**
     * Each constant carries a display label in name, set once by the constructor.
     */
    public enum ShareWay {
        WECHAT_FRIEND("微信通讯"),
        WECHAT("微信朋友圈"),
        QQ("QQ通讯"),
        QQ_ZONE("微信空间"),
        SINE_FRIEND("新浪好友"),
        SINE("新浪微博"),
        MORE("更多");

        public String name;

        ShareWay(String name) {
            this.name = name;
        }
    }

    static class ViewHolder {
        ImageView closeIcon;
        ImageView wechatIcon;
        ImageView wechatCircleIcon;
        ImageView qqIcon;
        ImageView qzoneIcon;
        ImageView sinaIcon;
        ImageView qrcodeIcon;
        ImageView linkIcon;
        ImageView moreIcon;
        LinearLayout lineLayout;
        RelativeLayout rootLayout;

        ViewHolder(Activity rootView) {
            closeIcon = rootView.findViewById(R.id.iv_close);
            wechatIcon = rootView.findViewById(R.id.iv_wechat);
            wechatCircleIcon = rootView.findViewById(R.id.iv_wechat_circle);
            qqIcon = rootView.findViewById(R.id.iv_qq);
            qzoneIcon = rootView.findViewById(R.id.iv_qzone);
            sinaIcon = rootView.findViewById(R.id.iv_sina);
            lineLayout = rootView.findViewById(R.id.layout_line_1);
            qrcodeIcon = rootView.findViewById(R.id.iv_qrcode);
            linkIcon = rootView.findViewById(R.id.iv_link);
            moreIcon = rootView.findViewById(R.id.iv_more);
            rootLayout = rootView.findViewById(R.id.layout_root);
        }
    }
}
