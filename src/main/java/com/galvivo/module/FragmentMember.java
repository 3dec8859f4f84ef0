/*
 * Shows the invite and membership screen: the share link, one task card for each configured user
 * level, the user's invite code and VIP level, and a QR code of the share link. The QR code is
 * cached as a JPEG named by the MD5 of the link. loadQrCode uses the cached file, or has
 * saveQrCode build it on a pool thread, and either path sends message -1 to WorkHandler, which
 * loads the image into the view. initData creates the view holder and handler, and onViewCreated
 * relies on them already existing.
 */
package com.galvivo.module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dzxk.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.TaskItemCardImpl;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.third.qrcode.QRCodeHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class FragmentMember extends BaseFragment implements View.OnClickListener {
    private ViewHolder viewHolder;
    private UserModel userModel;
    private WorkHandler workHandler;
    private String qrCodePath = null;

    /**
     * Runs on a pool thread. The file name must match the path that loadQrCode builds, since the
     * handler loads from qrCodePath once message -1 arrives.
     */
    private void saveQrCode() {
        String linkUrl = BirdFormatUtils.buildShareUrl(-1);
        // The QR code is square, 100 dp on each side.
        Bitmap qrCode = QRCodeHelper.createQRCode(linkUrl, 0,
                -218623, dp * 100, dp * 100);
        BitmapUtils.saveBitmap(qrCode, Md5Utils.md5(linkUrl) + ".jpg");
        Message msg = new Message();
        msg.what = -1;
        workHandler.sendMessage(msg);
    }

    private void loadQrCode() {
        String linkUrl = BirdFormatUtils.buildShareUrl(-1);
        // qrCodePath is set before either branch, so the handler has the path whether the file
        // already exists or is about to be written.
        qrCodePath = BitmapUtils.getSaveDir() + "/" + Md5Utils.md5(linkUrl) + ".jpg";
        if (new File(qrCodePath).exists()) {
            Message msg = new Message();
            msg.what = -1;
            workHandler.sendMessage(msg);
        } else {
            ThreadPools.getInstance().execute(this::saveQrCode);
        }
    }

    private void handleMessage(Message msg) {
        // -1 is the only message code sent, and it means the QR file is ready to load.
        if (msg.what == -1) {
            BirdImageLoader.loadImage(viewHolder.qrCodeImage, qrCodePath);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }

    @Override
    protected void initData() {
        viewHolder = new ViewHolder(getView());
        // Handler's no-argument constructor binds to the current thread's looper. A message sent
        // from the pool thread is therefore handled on the thread that ran initData.
        workHandler = new WorkHandler(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.detailButton.setOnClickListener(this);
        viewHolder.linkItemCard.setOnClickListener(this);
        viewHolder.linkText.setText(BirdFormatUtils.buildShareUrl(-1));

        List<UserLevelsModel> userData = GlobalConfig.getInstance().getConfigList("config.user.levels", UserLevelsModel.class,
                GCDefaultConst.getDefaultUserLevels());
        // Clearing first means a repeated initData doesn't stack duplicate cards; levels below 0
        // are left out.
        viewHolder.contentLayout.removeAllViews();
        for (int i = 0; i < userData.size(); i++) {
            if (userData.get(i).getLevel() >= 0) {
                TaskItemCardImpl cardView = new TaskItemCardImpl(getContext());
                viewHolder.contentLayout.addView(cardView);
                cardView.bindData(new CardItemData(userData.get(i)));
            }
        }

        userModel = UserProvider.getInstance().getUserInfo();
        // With no user info or no user detail, the invite code, level and QR code stay unset.
        if (userModel != null && userModel.getUserDetail() != null) {
            viewHolder.inviteCode.setText(userModel.getUserDetail().getInviteCode());
            String level = BirdVipControl.getVipLevelName();
            // An empty level name keeps the layout's own text.
            if (!TextUtils.isEmpty(level)) {
                viewHolder.levelText.setText(level);
            }
            loadQrCode();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_detail) {
            ActivityInviteDetail.start(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewHolder comes from initData, which must have run within super.onViewCreated for this
        // line to work.
        if (getActivity() instanceof MainTabActivity) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, TabHelper.getBottomBarHeight(getActivity()));
    }

    static class ViewHolder {
        ImageView qrCodeImage;
        TextView inviteTitle;
        TextView inviteCode;
        TextView levelText;
        Button detailButton;
        CardView inviteItemCard;
        TextView linkTitle;
        TextView linkText;
        TextView linkMessage;
        CardView linkItemCard;
        LinearLayout contentLayout;
        Button submitButton;
        TextView titleView;

        ViewHolder(View rootView) {
            qrCodeImage = rootView.findViewById(R.id.iv_qrcode);
            inviteTitle = rootView.findViewById(R.id.tv_invite_title);
            inviteCode = rootView.findViewById(R.id.tv_invite_code);
            levelText = rootView.findViewById(R.id.tv_level);
            detailButton = rootView.findViewById(R.id.btn_detail);
            inviteItemCard = rootView.findViewById(R.id.layout_invite_item);
            linkTitle = rootView.findViewById(R.id.tv_link_title);
            linkMessage = rootView.findViewById(R.id.tv_link_msg);
            linkText = rootView.findViewById(R.id.tv_link);
            linkItemCard = rootView.findViewById(R.id.layout_link_item);
            contentLayout = rootView.findViewById(R.id.layout_content);
            submitButton = rootView.findViewById(R.id.btn_submit);
            titleView = rootView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages don't keep the
     * fragment alive; once the fragment is collected, messages are dropped.
     */
    public static class WorkHandler extends Handler {
        public WeakReference<FragmentMember> ownerRef;

        public WorkHandler(FragmentMember owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentMember activity;
            if (ownerRef != null
                    && (activity = ownerRef.get()) != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
