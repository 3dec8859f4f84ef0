/*
 * Builds the personal-center tab: a header with the user's profile, VIP and sign-in state, play
 * and download quotas, invite and share entries, a row of recently watched videos, and a
 * cache-clearing action. The screen is refreshed by onStart (through onHide) and by UserEvent
 * posts on the EventBus, which is registered in onViewCreated and unregistered in onDestroy. Both
 * paths rebuild the header through onUserEvent and can reload the history row. History loading
 * first syncs remote records, then reads up to a page of local records and posts them to the UI
 * thread for the horizontal adapter.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.event.SignEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.module.personal.ActivityBalance;
import com.galvivo.module.personal.ActivityMember;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.personal.FragmentFavorite;
import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.CacheManager;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.BirdCountHelper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.BirdVipControl;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.DialogBindInvite;
import com.galvivo.views.DialogDailySign;
import com.galvivo.views.FollowDramaLayout;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for every entry in its own layout and as a tab fragment. It holds its
 * view references in the static ViewHolder declared at the end of this class.
 */
public class FragmentPersonal extends BaseFragment implements View.OnClickListener, ITabFragment {
    /**
     * Service contact read from GlobalConfig in initData; onClick passes it to
     * ShareProxyUtils.openQQChat when the service entry is tapped.
     */
    private String serviceQq;
    /**
     * Null until initData runs, so onHide, onUserEvent and updateVipViews return early while it is
     * unset.
     */
    private ViewHolder viewHolder;
    /**
     * Cached user info; onUserEvent and updateNewMessageHint both overwrite it from UserProvider
     * on each call.
     */
    private UserModel userModel;
    private HorizontalRecyclerViewAdapter historyAdapter;
    /**
     * Set when a type-6 UserEvent arrives while the fragment is not visible, so the history reload
     * waits until the next onHide call.
     */
    private boolean isWaitingRefresh = false;
    private void initPlaceholders() {
    }

    @Subscribe
    public void onSignEvent(SignEvent event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void initData() {
        // The holder must exist before the listener calls below, since every one of them
        // dereferences its fields.
        viewHolder = new ViewHolder(getRootView());

        viewHolder.infoLayout.setOnClickListener(this);
        viewHolder.vipButton.setOnClickListener(this);
        viewHolder.vipIcon.setOnClickListener(this);
        viewHolder.backLayout.setOnClickListener(this);

        viewHolder.settingLayout.setOnClickListener(this);
        viewHolder.downloadLayout.setOnClickListener(this);
        viewHolder.favoriteLayout.setOnClickListener(this);
        viewHolder.recordLayout.setOnClickListener(this);
        viewHolder.serverLayout.setOnClickListener(this);
        viewHolder.playTab.setOnClickListener(this);

        viewHolder.signTab.setOnClickListener(this);

        viewHolder.qrcodeLayout.setOnClickListener(this);
        viewHolder.inviteLayout.setOnClickListener(this);
        viewHolder.inviteItemLayout.setOnClickListener(this);
        viewHolder.myInviterLayout.setOnClickListener(this);
        viewHolder.shareButton.setOnClickListener(this);
        viewHolder.linkItemLayout.setOnClickListener(this);
        viewHolder.feedbackLayout.setOnClickListener(this);
        viewHolder.withdrawLayout.setOnClickListener(this);
        viewHolder.historyLayout.setOnClickListener(this);

        // A null event skips the event-type branches and only redraws the header from the current
        // login state.
        onUserEvent(null);

        serviceQq = GlobalConfig.getInstance().getString("config.service.qq", "");
        // The entry stays hidden unless the configured value is non-empty and at least four
        // characters long; for example "1234" shows it and "123" hides it.
        boolean userService = true;
        if (!TextUtils.isEmpty(serviceQq) && serviceQq.length() >= 4) {
            userService = false;
        }

        // the service entry is only shown when a usable QQ number is configured
        viewHolder.serverLayout.setVisibility(userService ? View.GONE : View.VISIBLE);
        initPlaceholders();
        // The adapter is created here, before syncUserRecords, because the sync callback ends in
        // showRecordHistory, which calls historyAdapter.replaceRecords.
        initHistoryList();
        syncUserRecords();
        // Loads the feed ad into the holder's ad container, which the layout provides as
        // ad_feed_content.
        MaxAdsManager.getInstance().loadOrShowAdWithMyPageFeedScene(getActivity(), viewHolder.adContainer);
    }

    /**
     * Sets up the recent-history row as a horizontal, non-reversed list backed by a fresh adapter.
     */
    private void initHistoryList() {
        historyAdapter = new HorizontalRecyclerViewAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        viewHolder.historyRecycler.setLayoutManager(linearLayoutManager);
        viewHolder.historyRecycler.setAdapter(historyAdapter);
    }

    @Override
    public void onTabEvent(TabEvent tab) {

    }

    /**
     * Also called from onStart, so it acts as the general refresh: the header, followed dramas and
     * unread hint are redrawn. A history reload that was deferred while hidden is run here and the
     * flag is cleared.
     */
    @Override
    public void onHide() {
        super.onHide();
        if(viewHolder == null){
            return;
        }
        onUserEvent(null);
        viewHolder.followLayout.loadFollows();
        updateNewMessageHint();
        if (isWaitingRefresh) {
            isWaitingRefresh = false;
            loadRecentRecords();
        }
    }

    /**
     * Type 1 triggers a remote sync of watch records; type 6 reloads local records now if the
     * fragment is visible, otherwise defers it through isWaitingRefresh. Any exception raised
     * during the update is caught and ignored, so the method returns without finishing the redraw.
     */
    @Override
    public void onUserEvent(UserEvent event) {
        try {
            if (viewHolder == null) {
                return;
            }
            if (event != null) {
                if (event.type == 1) {
                    syncUserRecords();
                } else if (event.type == 6) {
                    if (isVisible()) {
                        isWaitingRefresh = false;
                        loadRecentRecords();
                    } else {
                        isWaitingRefresh = true;
                    }
                }
            }

            if (UserProvider.getInstance().isLogin()) {
                userModel = UserProvider.getInstance().getUserInfo();
                // Returning here also skips updateVipViews and updateNewMessageHint for this call.
                if (userModel.getUser() == null) {
                    return;
                }

                if (userModel.getUserDetail() != null) {
                    BirdImageLoader.loadImageWithFallback(viewHolder.avatarView, userModel.getUserDetail().getAvatar(), R.mipmap.logo);
                    viewHolder.inviteCodeView.setText(userModel.getUserDetail().getInviteCode());
                }

                String name = userModel.getUser().getNickname();
                // Only a null nickname falls back to the username; an empty nickname is still
                // shown as is.
                if (name != null) {
                    viewHolder.userNameView.setText(name);
                } else {
                    viewHolder.userNameView.setText(userModel.getUser().getUsername());
                }
                viewHolder.userIdView.setText(R.string.click_to_edit_user_info);

                // The same share URL (argument -1) that the link entry copies in onClick is shown
                // here as the link text.
                String shareBase = BirdFormatUtils.buildShareUrl(-1);
                viewHolder.linkView.setText(shareBase);
            } else {
                // Logged-out state resets the name, tip and avatar to fixed values; the invite
                // code and link text keep whatever was shown before.
                viewHolder.userNameView.setText(R.string.login_or_register);
                viewHolder.userIdView.setText(R.string.login_tip);
                viewHolder.avatarView.setImageResource(R.mipmap.logo);
                viewHolder.myInviteMsgView.setText("填入我的邀请人");
            }

            // Runs for both logged-in and logged-out users, so the sign-in and quota rows are
            // always redrawn.
            updateVipViews();
            updateNewMessageHint();
        } catch (Exception e) {
        }
    }

    /**
     * Each branch compares the clicked view's id independently; the ids are distinct, so at most
     * one branch acts for a click.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            // Posting TabEvent 0 tagged "f0" hands the switch back to whoever listens for tab
            // events on the EventBus.
            TabEvent back = new TabEvent(0);
            back.tag = "f0";

            EventBus.getDefault().post(back);
        }

        if (view.getId() == R.id.layout_info) {
            // A logged-in user opens account management; otherwise the login screen opens with the
            // login string as its argument.
            if (UserProvider.getInstance().isLogin()) {
                ActivityAccountManager.start(getActivity());
            } else {
                JumpCenter.startLogin(getActivity(), getString(R.string.login));
            }
        }

        if (view.getId() == R.id.tv_btn_vip) {
            JumpCenter.startActivity(getContext(), GCDefaultConst.VIP_PAGE);
        }

        if (view.getId() == R.id.layout_invite) {
            ActivityMember.start(getActivity());
        }

        if (view.getId() == R.id.layout_invite_item) {
            // The code is copied only when the user model and its detail are loaded.
            UserModel info = UserProvider.getInstance().getUserInfo();
            if (info != null && info.getUserDetail() != null) {
                CommonUtils.copyText(getContext(), info.getUserDetail().getInviteCode());
                CommonToast.showToast("已复制邀请码到剪贴板！");
            }
        }

        if (view.getId() == R.id.layout_link_item) {
            // The copied text is the share URL passed through getShareTitle with the
            // "config.share.setting.me" key, so it can differ from the bare link shown in
            // linkView.
            String shareText = BirdFormatUtils.buildShareUrl(-1);
            shareText = BirdFormatUtils.getShareTitle(shareText, null, "config.share.setting.me");
            CommonUtils.copyText(getContext(), shareText);
            CommonToast.showToast("已复制到剪贴板！");
        }

        if (view.getId() == R.id.layout_setting) {
            FragmentSetting.launch(getContext());
        }

        if (view.getId() == R.id.layout_download) {
            DownloadPlayerCenter.open(getActivity());
        }

        if (view.getId() == R.id.layout_clear) {
            showClearCacheDialog();
        }

        if (view.getId() == R.id.layout_tab_2) {
            onSignClick();
        }

        if (view.getId() == R.id.layout_favorite) {
            FragmentFavorite.open(getContext());
        }

        if (view.getId() == R.id.layout_record) {
            FragmentRecord.launch(getContext());
        }

        if (view.getId() == R.id.layout_my_inviter) {
            DialogBindInvite.showBindInviteDialog(getActivity());
        }

        if (view.getId() == R.id.layout_server) {
            // getInstance is called with the context before the static openQQChat; its return
            // value is not used.
            ShareProxyUtils.getInstance(getContext());
            ShareProxyUtils.openQQChat(getActivity(), serviceQq);
        }

        if (view.getId() == R.id.layout_qrcode) {
            // Same launch as the share icon below: no movie, id -1 and the personal share config
            // key.
            ActivityShare.startWithMovie(getActivity(), null, -1, "config.share.setting.me");
        }

        //投诉建议
        if (view.getId() == R.id.layout_feedback) {
            FragmentFeedbackHost.launchWithSource(getContext(), "个人中心");
        }

        //提现
        if (view.getId() == R.id.layout_withdraw) {
            // requireContext throws IllegalStateException if the fragment is no longer attached.
            ActivityBalance.start(requireContext());
        }

        if (view.getId() == R.id.iv_share) {
            ActivityShare.startWithMovie(getActivity(), null, -1, "config.share.setting.me");
        }
    }

    private void onSignClick() {
        // DialogDailySign.show reports whether signing is still possible. When it returns false, the
        // user has already signed today and is sent to the VIP page instead.
        boolean isSign = DialogDailySign.show(getActivity());
        if (!isSign) {
            CommonToast.showToast("您今天已签到！");
            JumpCenter.startActivity(getContext(), GCDefaultConst.VIP_PAGE);
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Pairs with the registration in onViewCreated so the EventBus stops delivering events to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown loads or shows the page ad; hiding does nothing extra.
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowAdWithMyPageScene(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Routes every start through the same refresh that onHide performs.
        onHide();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here means UserEvent and SignEvent posts are delivered from view creation
        // until onDestroy.
        EventBus.getDefault().register(this);
        if (UserProvider.getInstance().isLogin()) {
            // For a logged-in user a fresh user-info request is made with a null callback; its
            // result reaches this screen only through later events or refreshes.
            UserProvider.getInstance().updateUserInfo(null);
        }
        MaxAdsManager.getInstance().loadOrShowAdWithMyPageScene(getActivity());
    }

    /**
     * Uses viewHolder without a null check, so callers must ensure initData has run. When logged
     * out the hint view is left unchanged.
     */
    private void updateNewMessageHint() {
        if(UserProvider.getInstance().isLogin()) {
            userModel = UserProvider.getInstance().getUserInfo();
            if (userModel.getMessageInfo() != null) {
                int localUnread = DefaultSPTools.getInstance().getInt("user_local_message_count", 0);
                int remoteUnread = userModel.getMessageInfo().getCount();
                if (localUnread != remoteUnread) {
                    // Shows remote minus locally stored count, clamped at zero: local 3 and remote
                    // 5 show 2; local 7 and remote 5 show 0 while the hint stays visible, since
                    // the counts differ.
                    int diff = remoteUnread - localUnread;
                    if (diff < 0) {
                        diff = 0;
                    }
                    viewHolder.newMsgView.setText("有新回复(" + diff + ")");
                    viewHolder.newMsgView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.newMsgView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.newMsgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the sign-in tab, VIP level, balance, play and download quotas, and the withdraw
     * entry. It reads getContext(), so it must run while the fragment is attached.
     */
    private void updateVipViews() {
        String levelName = BirdVipControl.getVipLevelName();
        if(viewHolder == null){
            return;
        }
        if (BirdVipControl.isSignedInToday()) {
            // Once signed in today the bonus view is hidden, and its text loses the "+" prefix
            // used in the unsigned state.
            viewHolder.signView.setText("" + BirdVipControl.getVipBonus());
            viewHolder.signView.setVisibility(View.GONE);
            viewHolder.signNameView.setText("已签到");
            viewHolder.signNameView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            viewHolder.signView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));

        } else {
            viewHolder.signView.setText("+" + BirdVipControl.getVipBonus());
            viewHolder.signNameView.setText("签到领金币");
            viewHolder.signView.setVisibility(View.VISIBLE);
            viewHolder.signNameView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
            viewHolder.signView.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
        }
        viewHolder.vipButton.setText(levelName);
        viewHolder.balanceView.setText("" + StringUtils.formatCount(BirdVipControl.getVipExp()));
        // Refreshes the counters before they are read so the quota rows reflect current values.
        BirdCountHelper.refresh();
        // A negative count means no limit; for example 12 becomes formatCount(12) followed by the
        // count suffix.
        if (BirdCountHelper.getPlayCount() < 0) {
            viewHolder.playCountView.setText("不限");
        } else {
            viewHolder.playCountView.setText(StringUtils.formatCount(BirdCountHelper.getPlayCount()) + "次");
        }

        if (BirdCountHelper.getDownloadCount() < 0) {
            viewHolder.downloadCountView.setText("不限");
        } else {
            viewHolder.downloadCountView.setText(StringUtils.formatCount(BirdCountHelper.getDownloadCount()) + "次");
        }

        ConfigAccountSetting config = ConfigAccountSetting.load();
        // The withdraw entry is only ever made visible here; a rate of zero or less leaves its
        // current visibility as it was.
        if (config.getRate() > 0) {
            viewHolder.withdrawLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a pool thread. Download tasks are paused or cancelled before their directories are
     * deleted. The four base directories are then removed and the success toast is posted back to
     * the UI thread.
     */
    private static void clearCache() {
        IThunderProvider provider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        if (provider != null) {
            provider.pauseAllTasks();
        }
        CacheManager.clearCache(null);
        AriaDownloadHandler.getInstance().cancelAllTasks();

        // The second argument passed to FileUtils.deleteDir for each directory is false.
        FileUtils.deleteDir(new File(BaseConst.getDownloadDir()), false);
        FileUtils.deleteDir(new File(BaseConst.getCacheDir()), false);
        FileUtils.deleteDir(new File(BaseConst.getTempDir()), false);
        FileUtils.deleteDir(new File(BaseConst.getDataDir()), false);
        // The toast must be shown on the UI thread because this method runs on a worker thread.
        UIHandlerUtils.getInstance().post(()-> showClearSuccessToast());
    }

    private static void showClearSuccessToast() {
        CommonToast.showToast("清理成功！");
    }

    /**
     * A confirmed dialog starts the cleanup in the background; in either case the dialog is
     * dismissed.
     */
    private static void onClearConfirmed(SampleDialog dialog, boolean ok) {
        if (ok) {
            CommonToast.showToast("正在后台清理");
            ThreadPools.getInstance().execute(()-> clearCache());
        }
        dialog.dismiss();
    }

    /**
     * Builds a confirm dialog warning that downloads and records will be deleted. The listener is
     * attached after show, and the result is routed to onClearConfirmed.
     */
    private void showClearCacheDialog() {
        SampleDialog dialog = new SampleDialog(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setContentText("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？");
        dialog.setConfirmText("确认清理");
        dialog.show();
        dialog.setOnDialogListener(ok -> onClearConfirmed(dialog, ok));
    }

    /**
     * Success and failure both reload local records, so the history row is shown even when the
     * remote fetch fails. onFailure still returns the superclass's result.
     */
    private void syncUserRecords(){
        VideoRecordService.fetchRemoteHistory(UserProvider.getInstance().getUsername(), new OnHttpListener() {
            @Override
            public boolean onFailure(Throwable throwable) {
                loadRecentRecords();
                return super.onFailure(throwable);
            }

            @Override
            public void onSuccess(Object result) throws Throwable {
                loadRecentRecords();
            }
        });
    }

    /**
     * Passes 0 and 10 to the record service and forwards whatever list the listener delivers to
     * showRecordHistory.
     */
    private void loadRecentRecords(){
        VideoRecordService.loadRecords(0, 10, new VideoRecordService.OnLoadListener() {
            @Override
            public void onLoaded(List<VideoRecord> list) {
                showRecordHistory(list);
            }
        });
    }

    /**
     * The listener may deliver off the UI thread, so the view update is posted to the UI handler.
     * A null or empty list hides the row; otherwise the adapter's contents are replaced.
     */
    private void showRecordHistory(List<VideoRecord> records){
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(records == null || records.size() == 0){
                    viewHolder.historyLayout.setVisibility(View.GONE);
                }else {
                    viewHolder.historyLayout.setVisibility(View.VISIBLE);
                    historyAdapter.replaceRecords(records);
                }
            }
        });
    }

    /**
     * Inner (non-static) adapter, because its click handler needs the fragment's context to launch
     * the player.
     */
    public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {

        /**
         * Owned by the adapter and only changed through replaceRecords.
         */
        private List<VideoRecord> records = new ArrayList<>();

        @NonNull
        @Override
        public HorizontalRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates with a null parent, so layout params from the card's root are not applied
            // against the RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_movie_card_horizontal, null);

            return new HorizontalRecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The card shows the name, the cover, and the saved playback position formatted as a
            // duration.
            VideoRecord videoRecord = records.get(i);

            viewHolder.nameView.setText(videoRecord.getVideoName());
            BirdImageLoader.loadCoverImage(viewHolder.thumbView, videoRecord.getVideoCover());
            String info = StringUtils.formatSeconds(videoRecord.getCurrTime());
            viewHolder.infoView.setText(info);

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The stored drama JSON is preferred; a null parse result or any exception
                        // falls back to starting the player by drama id.
                        DramaBean dramaBean = GsonHelper.getInstance().fromJson(videoRecord.getDramaData(), DramaBean.class);

                        if (dramaBean == null) {
                            PlayDetailActvity.startPlayer(FragmentPersonal.this.getContext(), videoRecord.getVideoDramaId());
                        } else {
                            PlayDetailActvity.startWithDrama(getContext(), dramaBean);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        PlayDetailActvity.startPlayer(getContext(), videoRecord.getVideoDramaId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return records.size();
        }


        /**
         * Copies the given list into the adapter's own list and redraws everything. A null
         * argument would throw, which showRecordHistory prevents by checking first.
         */
        public void replaceRecords(List<VideoRecord> listData) {
            records.clear();
            records.addAll(listData);
            notifyDataSetChanged();
        }


        /**
         * Inside the adapter, the name ViewHolder resolves to this class, not to the fragment's
         * static holder below.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout itemLayout;
            ImageView thumbView;
            TextView nameView;
            TextView infoView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                itemLayout = itemView.findViewById(R.id.item_ly);
                thumbView = itemView.findViewById(R.id.iv_thumb);
                nameView = itemView.findViewById(R.id.tv_name);
                infoView = itemView.findViewById(R.id.tv_info);
            }
        }
    }

    /**
     * Looks up every view of the personal layout once, so the rest of the fragment reads fields
     * instead of calling findViewById repeatedly.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        ImageView shareButton;
        RelativeLayout titleLayout;
        ImageView avatarView;
        RoundFrameLayout thumbLayout;
        TextView userNameView;
        TextView userIdView;
        TextView vipButton;
        ImageView vipIcon;

        TextView balanceView;

        LinearLayout playTab;
        TextView playCountView;
        LinearLayout downloadTab;
        TextView downloadCountView;
        LinearLayout recordTab;

        TextView signView;
        TextView signNameView;
        LinearLayout signTab;

        TextView inviteTitleView;
        TextView inviteMsgView;
        TextView inviteCodeView;
        RelativeLayout inviteItemLayout;

        TextView linkTitleView;
        TextView linkMsgView;
        TextView linkView;

        RelativeLayout settingLayout;
        RelativeLayout linkItemLayout;

        RelativeLayout inviteLayout;
        RelativeLayout downloadLayout;
        RelativeLayout favoriteLayout;
        RelativeLayout recordLayout;

        ImageView myInviteIcon;
        TextView myInviteMsgView;
        RelativeLayout myInviterLayout;
        RelativeLayout qrcodeLayout;
        RelativeLayout serverLayout;
        RelativeLayout feedbackLayout;
        FollowDramaLayout followLayout;

        RelativeLayout withdrawLayout;
        TextView newMsgView;

        ViewGroup adContainer;

        View infoLayout;
        private RelativeLayout historyLayout;
        private RecyclerView historyRecycler;

        /**
         * Ids absent from the layout leave the matching field null because findViewById returns
         * null. The id names iv_thumb and tv_name are also used by the history card, but they are
         * looked up in a different layout.
         */
        ViewHolder(View paramView) {
            backLayout = (LinearLayout) paramView.findViewById(R.id.layout_back);
            shareButton = (ImageView) paramView.findViewById(R.id.iv_share);
            titleLayout = (RelativeLayout) paramView.findViewById(R.id.layout_title);
            avatarView = (ImageView) paramView.findViewById(R.id.iv_thumb);
            thumbLayout = (RoundFrameLayout) paramView.findViewById(R.id.layout_thumb);
            userNameView = (TextView) paramView.findViewById(R.id.tv_name);
            userIdView = (TextView) paramView.findViewById(R.id.tv_id);
            vipButton = (TextView) paramView.findViewById(R.id.tv_btn_vip);
            vipIcon =  (ImageView) paramView.findViewById(R.id.iv_btn_vip);

            balanceView = (TextView) paramView.findViewById(R.id.tv_balance);

            playTab = (LinearLayout) paramView.findViewById(R.id.layout_tab_1);
            playCountView = (TextView) paramView.findViewById(R.id.tv_play_count);
            downloadTab = (LinearLayout) paramView.findViewById(R.id.layout_tab_3);
            downloadCountView = (TextView) paramView.findViewById(R.id.tv_down_count);
            recordTab = (LinearLayout) paramView.findViewById(R.id.layout_tab_4);

            signView = (TextView) paramView.findViewById(R.id.tv_sign);
            signNameView = (TextView) paramView.findViewById(R.id.tv_sign_name);
            signTab = (LinearLayout) paramView.findViewById(R.id.layout_tab_2);

            inviteTitleView = (TextView) paramView.findViewById(R.id.tv_invite_title);
            inviteMsgView = (TextView) paramView.findViewById(R.id.tv_invite_msg);
            inviteCodeView = (TextView) paramView.findViewById(R.id.tv_invite_code);
            inviteItemLayout = (RelativeLayout) paramView.findViewById(R.id.layout_invite_item);

            linkTitleView = (TextView) paramView.findViewById(R.id.tv_link_title);
            linkMsgView = (TextView) paramView.findViewById(R.id.tv_link_msg);
            linkView = (TextView) paramView.findViewById(R.id.tv_link);

            settingLayout = (RelativeLayout) paramView.findViewById(R.id.layout_setting);
            linkItemLayout = (RelativeLayout) paramView.findViewById(R.id.layout_link_item);

            inviteLayout = (RelativeLayout) paramView.findViewById(R.id.layout_invite);
            downloadLayout = (RelativeLayout) paramView.findViewById(R.id.layout_download);
            favoriteLayout = (RelativeLayout) paramView.findViewById(R.id.layout_favorite);
            recordLayout = (RelativeLayout) paramView.findViewById(R.id.layout_record);

            myInviteIcon = (ImageView) paramView.findViewById(R.id.iv_my_invite);
            myInviteMsgView = (TextView) paramView.findViewById(R.id.tv_my_invite_msg);
            myInviterLayout = (RelativeLayout) paramView.findViewById(R.id.layout_my_inviter);
            qrcodeLayout = (RelativeLayout) paramView.findViewById(R.id.layout_qrcode);
            serverLayout = (RelativeLayout) paramView.findViewById(R.id.layout_server);
            feedbackLayout = (RelativeLayout) paramView.findViewById(R.id.layout_feedback);
            followLayout = paramView.findViewById(R.id.follow_layout);

            withdrawLayout = (RelativeLayout) paramView.findViewById(R.id.layout_withdraw);
            newMsgView = (TextView) paramView.findViewById(R.id.tv_new_msg);
            infoLayout = paramView.findViewById(R.id.layout_info);
            historyLayout = paramView.findViewById(R.id.history_ly);
            historyRecycler = paramView.findViewById(R.id.history_recycle_view);

            adContainer = (ViewGroup) paramView.findViewById(R.id.ad_feed_content);
        }
    }
}
