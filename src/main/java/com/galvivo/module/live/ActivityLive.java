/*
 * Plays one live room and attaches its chat panel under the player. A room arrives either fully in
 * the launch intent or as an id only, in which case loadRoomInfo fetches it first. Both paths end
 * in startPlayback, which starts the stream, binds room details into the chat view, subscribes
 * LiveMessageObserver to the room and sends a watch report. The chat provider and view from
 * provideChatView are shared with startPlayback and onDestroy, so they must exist before playback
 * starts.
 */
package com.galvivo.module.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dzxk.android.R;
import com.galvivo.chat.view.ChatInputDialog;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.player.BasePlayerActivity;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.ChatRoomInputView;
import com.galvivo.views.StatefulLayout;

public class ActivityLive extends BasePlayerActivity implements View.OnClickListener {

    /**
     * Caches views from the activity layout; it must be built after the layout is inflated, or the
     * lookups return null.
     */
    static class ViewHolder {
        FrameLayout holderLayout;
        FrameLayout playerHolder;
        StatefulLayout stateLayout;
        FrameLayout rootLayout;

        ViewHolder(Activity activity) {
            holderLayout = (FrameLayout) activity.findViewById(R.id.layout_holder);
            playerHolder = (FrameLayout) activity.findViewById(R.id.layout_player_holder);
            stateLayout = (StatefulLayout) activity.findViewById(R.id.layout_state);
            rootLayout = (FrameLayout) activity.findViewById(R.id.layout_root);
        }
    }

    private ViewHolder viewHolder;

    /**
     * Registered with the chat provider in startPlayback, so this room's chat messages become
     * danmu over the player.
     */
    private LiveMessageObserver messageObserver = new LiveMessageObserver();

    private PlayerListenerImpl playerListener;

    private IChatProvider chatProvider;
    private IChatView chatView;

    /**
     * Null until it comes from the intent or from loadRoomInfo; startPlayback reads it without a
     * null check.
     */
    private RespRoomWrapper.DataBean roomData;
    /**
     * Stays -1 when the intent carries neither extra.
     */
    private int roomId;

    private ChatRoomInputView inputView;
    /**
     * Used when only the id is known; initViews then fetches the room through loadRoomInfo.
     */
    public static void launchByRoomId(Context context, int roomId) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomId", roomId);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Used when the room is already loaded; initViews then skips the network request and plays at
     * once.
     */
    public static void launchByRoomData(Context context, RespRoomWrapper.DataBean roomInfo) {
        Intent intent = new Intent(context, ActivityLive.class);
        intent.putExtra("roomData", roomInfo);
        IntentUtils.startActivity(context, intent);
    }

    /**
     * Creates the chat view and keeps both provider and view in fields for startPlayback and
     * onDestroy.
     */
    @Override
    protected View provideChatView() {
        chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        chatView = chatProvider.createChatView(this);
        return chatView.getChatView();
    }

    /**
     * Height is 0.557 of the screen width, truncated; a 1080 px wide screen gives 1080 × 0.557 =
     * 601.56, so 601.
     */
    @Override
    protected int provideContentHeight() {
        return (int)(UIUtils.getScreenWidth(this) * 0.557f);
    }

    @Override
    protected int getPlayerType() {
        return 3;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live;
    }

    /**
     * roomData wins over roomId when both are present, and its id replaces roomId. The loading
     * state stays until startPlayback shows content or a failed fetch shows the error view.
     */
    @Override
    protected void initViews() {
        viewHolder = new ViewHolder(this);
        roomId = getIntent().getIntExtra("roomId", -1);
        roomData = (RespRoomWrapper.DataBean)getIntent().getSerializableExtra("roomData");

        container.contentLayout.setBackgroundColor(Color.WHITE);

        playerListener = new PlayerListenerImpl((this));

        viewHolder.stateLayout.showLoading();
        inputView = findViewById(R.id.player_input_view);
        inputView.setOnClickListener(this);

        if (roomData != null) {
            roomId = roomData.getId();
            startPlayback();
        } else
            loadRoomInfo();
    }

    /**
     * On success stores the room and starts playback; on failure the error view's retry calls this
     * method again, once per tap.
     */
    public void loadRoomInfo() {
        BirdApiService.getDataApi()
                .getLive(roomId, BirdFormatUtils.noCacheHeaders())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<BaseResult<RespRoomWrapper.DataBean>>() {
                    @Override
                    public void onSuccess(BaseResult<RespRoomWrapper.DataBean> result) throws Throwable {
                        roomData = result.getData();
                        startPlayback();
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        viewHolder.stateLayout.showError(v -> loadRoomInfo());
                        return true;
                    }
                });
    }

    /**
     * Reports the watch for roomId with the second argument fixed at 0; the response and any error
     * are ignored.
     */
    private void reportWatch() {
        BirdApiService.getDataApi().getLiveCount(roomId, 0)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> stringBaseResult) {
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }

    /**
     * Marks the watch-live task, swaps loading for content, plays the first stream url, then binds
     * image, icon, description, name and status into the chat view.
     */
    private void startPlayback() {
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.WATCH_LIVE);
        viewHolder.stateLayout.showContent();

        playerView.play(roomData.getUrl1());

        ChatViewConfiguration configuration = new ChatViewConfiguration();
        configuration.setBackgroundImage(roomData.getImgBg());
        configuration.setUserIcon(roomData.getUicon());
        configuration.setDescription(roomData.getDes());
        configuration.setName(roomData.getName());
        configuration.setStatus(roomData.getStatus());
        chatProvider.bindView(chatView, configuration);
        chatView.setHeight(roomData.getId());
        chatProvider.registerObserver(roomData.getId(), messageObserver);

        // One listener object handles both controller and player status events.
        playerView.setOnControllerListener(playerListener);
        playerView.setOnPlayerStatusListener(playerListener);

        reportWatch();
    }

    /**
     * In landscape, back only returns to portrait and keeps the activity open; the next press, now
     * in portrait, closes it through the base class.
     */
    @Override
    public void onBackPressed() {
        // the controller reports 0 while in landscape
        if (playerView != null && playerView.getController().getOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Keeps the controller's own orientation value in step with portrait, so the next back
            // press falls through.
            playerView.getController().setOrientation(1);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Opens the input dialog for the current roomId.
        switch (v.getId()) {
            case R.id.player_input_view:
                ChatInputDialog.show(this, roomId);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads orientation from the resources, not newConfig; the input bar is shown in landscape
        // and hidden in portrait.
        Configuration config = getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            inputView.setVisibility(View.VISIBLE);
        else
            inputView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatView.destroy();
    }

    @Override
    public void setupWindow(Context context) {
        // On API 21 and later lays content behind transparent status and navigation bars; older
        // versions keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
            win.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
