/*
 * Runs a full-window account screen with four actions: close, edit the nickname, change the
 * avatar, and log out. The logout button is shown only when engineer mode is on. Changing the
 * avatar is a chain of steps: request the image-read permission, open the system gallery, crop a
 * square with UCrop, upload the cropped file, then send the first uploaded URL to editUser. The
 * crop result comes back through onActivityResult, and the permission result reaches the current
 * PermissionsChecker through onRequestPermissionsResult. That checker is held in a field so the
 * result can be routed to it. A remote config flag is read once in initViews and can block the
 * avatar action.
 */
package com.galvivo.module.personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.engineer.EngineerConfig;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseHttpService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.ConfigAvatar;
import com.galvivo.net.resp.UploadResp;
import com.galvivo.permissions.PermissionsCallback;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityAccountManager extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Stays null until the first avatar pick, so onRequestPermissionsResult has to check for null
     * before forwarding.
     */
    private PermissionsChecker permissionsChecker;
    /**
     * Starts as true, so avatar editing is allowed when the remote config entry is missing.
     */
    private boolean avatarEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_thumb;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setWindowFullSize();
        viewHolder = new ViewHolder(this);

        viewHolder.closeView.setOnClickListener(this);
        viewHolder.choiceButton.setOnClickListener(this);
        viewHolder.exitButton.setOnClickListener(this);
        viewHolder.nickButton.setOnClickListener(this);

        // The bottom padding is ten times unitPx plus the navigation bar height, which keeps the
        // content above the system navigation bar.
        viewHolder.contentLayout.setPadding(0, 0, 0, unitPx * 10 + SystemProperty.getNavigationBarHeight(this));

        // When engineer mode is off, the exit button keeps whatever visibility the layout gives
        // it.
        if (EngineerConfig.getInstance().enabled) {
            viewHolder.exitButton.setVisibility(View.VISIBLE);
        }

        // A null default means a missing or unreadable config entry leaves avatarEnabled at its
        // initial value.
        ConfigAvatar configAvatar = GlobalConfig.getInstance().getConfig("app.config.userAvatar", ConfigAvatar.class, null);

        if (configAvatar != null) {
            avatarEnabled = configAvatar.isEnabled();
        }
    }

    /**
     * Looks up each view once from the inflated layout, so the click handlers and network
     * callbacks can reach them through one object.
     */
    static class ViewHolder {

        ImageView closeView;
        Button choiceButton;
        Button exitButton;
        Button nickButton;
        StatefulLayout stateLayout;
        LinearLayout contentLayout;

        ViewHolder(BaseActivity activity) {
            closeView = activity.findViewById(R.id.iv_close);
            choiceButton = activity.findViewById(R.id.btn_choice);
            exitButton = activity.findViewById(R.id.btn_exit);
            nickButton = activity.findViewById(R.id.btn_nick);
            stateLayout = activity.findViewById(R.id.layout_state);
            contentLayout = activity.findViewById(R.id.layout_content);
        }
    }

    /**
     * The crop is saved to a newly named file in the external cache directory. It is limited to a
     * 1:1 ratio and at most 256x256 pixels. UCrop returns the result to onActivityResult with
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = BitmapUtils.createFileName();
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getExternalCacheDir(), destinationFileName)));
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(256, 256);
        uCrop.start(ActivityAccountManager.this);
    }

    /**
     * Logs out and closes the screen, then shows a confirmation toast.
     */
    private void logout2() {
        UserProvider.getInstance().logout();
        finish();
        CommonToast.showToast("退出账号成功！");
    }

    /**
     * Passing 0 and 0 turns off the exit animation for every finish() call on this screen,
     * including those inside the network callbacks.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is handled here; any other result goes only to the superclass.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            /* 裁剪成功 */
            Uri resultUri = UCrop.getOutput(data);
            // The loading state stays on until a failure, an empty response, or the editUser
            // callback in updateAvatar switches back to content.
            viewHolder.stateLayout.showLoading();
            BaseHttpService.uploadImage(resultUri, new OnHttpListener<UploadResp>() {
                @Override
                public boolean onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    throwable.printStackTrace();
                    viewHolder.stateLayout.showContent();
                    CommonToast.showToast(throwable.getMessage());
                    return true;
                }

                @Override
                public void onSuccess(UploadResp resp) throws Throwable {
                    // An empty upload result stops the chain here, so editUser is never called
                    // without a URL.
                    if (resp == null || resp.getData() == null || resp.getData().isEmpty()) {
                        viewHolder.stateLayout.showContent();
                        CommonToast.showToast("上传出错");
                        return;
                    }
                    // The loading state is left on because updateAvatar turns it off when the
                    // profile edit finishes.
                    updateAvatar(resp);
                }
            });
        }
    }

    /**
     * Only the first uploaded item's URL is used. The caller has already checked that the list is
     * not empty.
     */
    private void updateAvatar(UploadResp resp) {
        Map<String, String> params = new HashMap<>();
        String avatar = resp.getData().get(0).getUrl();
        params.put("avatar", avatar);
        UserProvider.getInstance().editUser(params, new OnHttpListener<BaseResult<UserModel>>() {

            @Override
            public boolean onFailure(Throwable throwable) {
                viewHolder.stateLayout.showContent();
                CommonToast.showToast("修改失败！");
                return true;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                viewHolder.stateLayout.showContent();
                finish();
                CommonToast.showToast("修改成功！");
                // Subscribers elsewhere get a UserEvent so they can refresh, and then the
                // CHANGE_AVATAR task is triggered.
                EventBus.getDefault().post(new UserEvent(4));
                TaskHelper.getInstance().runTask(TaskHelper.TaskType.CHANGE_AVATAR);
            }
        });
    }

    /**
     * Each view id is tested in its own if-block, and each block acts only on its own view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        // Closes this screen before opening the nickname editor with argument 1.
        if (v.getId() == R.id.btn_nick) {
            finish();
            ActivityMiniEditor.start(this, 1);
        }
        if (v.getId() == R.id.btn_choice) {
            // When the config disables avatars, a toast is shown and no permission request is
            // made.
            if (!avatarEnabled) {
                Toast.makeText(this, "头像编辑入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
                return;
            }
            pickAvatarImage();
        }
        if (v.getId() == R.id.btn_exit) {
            logout2();
        }
    }

    /**
     * On Android 13 (TIRAMISU) and later the READ_MEDIA_IMAGES permission is requested; older
     * versions request READ_EXTERNAL_STORAGE. The field is reassigned right before the request, so
     * onRequestPermissionsResult forwards to the checker that holds this callback.
     */
    private void pickAvatarImage() {
        permissionsChecker = new PermissionsChecker(this);
        String[] permissionArray;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionArray = new String[]{Manifest.permission.READ_MEDIA_IMAGES,};
        } else {
            permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        permissionsChecker = new PermissionsChecker(this);
        // 权限请求
        permissionsChecker.requestPermissions(permissionArray, new PermissionsCallback() {

            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result comes back through the startForResult callback, not through
                // onActivityResult.
                startForResult(intent, (requestCode, resultCode, data) -> handlePickResult(requestCode, resultCode, data));
            }

            private void handlePickResult(int requestCode, int resultCode, Intent data) {
                // A cancelled pick, or one with no image URI, ends the flow without any message.
                if (data == null || data.getData() == null) {
                    // 选择异常
                    return;
                }
                // 系统相册选择
                Uri uri = data.getData();
                startCrop(uri);
            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {
                CommonToast.showToast("获取权限失败！");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Before the first avatar pick there is no checker, so the permission result is ignored.
        if (permissionsChecker != null) {
            permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setWindowFullSize() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Opens the screen with a plain intent; no extras are passed.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ActivityAccountManager.class);
        context.startActivity(starter);
    }
}
