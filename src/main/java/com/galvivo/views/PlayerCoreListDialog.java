/*
 * A bottom dialog that lists the playback cores the device supports, marks the one stored in
 * PlayerSettingManager as selected, and switches to the core the user picks. The constructor sizes
 * the window to the full screen width and 362 dp height, then builds the items. Each ItemData
 * carries its core number, from 1 to 4, as its data. The player to act on comes later through
 * setPlayer, and a click does nothing while no player, or no inner player, is set.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.player.kernel.PlayerSupportManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.ArrayList;

public class PlayerCoreListDialog extends DialogSelector {

    private MaxVideoPlayerView player;

    public PlayerCoreListDialog(@NonNull Context context) {
        super(context, R.style.BottomStyle);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ScreenUtils.getScreenWidth();

        // GlobalApp.density converts the 362 dp height to pixels.
        lp.height = 362 * GlobalApp.density;
        lp.x = 0;
        lp.y = lp.height;

        window.setAttributes(lp);
        loadPlayerItems();
    }

    private void loadPlayerItems() {
        int core = PlayerSettingManager.getInstance().getPlayCore();
        ArrayList<ItemData> items = new ArrayList<>();

        // Only supported cores are listed, in the order 1 to 4. If no core is supported, the list
        // is empty.
        if (PlayerSupportManager.getInstance().isFirstCoreSupported()){
            items.add(new ItemData(GlobalApp.getResString(R.string.player_controller_menu_player_1), 1));
        }
        if (PlayerSupportManager.getInstance().isSecondCoreSupported()) {
            items.add(new ItemData(GlobalApp.getResString(R.string.player_controller_menu_player_2), 2));
        }
        if (PlayerSupportManager.getInstance().isThirdCoreSupported()) {
            items.add(new ItemData(GlobalApp.getResString(R.string.player_controller_menu_player_3), 3));
        }
        if (PlayerSupportManager.getInstance().isFourthCoreSupported()) {
            items.add(new ItemData(GlobalApp.getResString(R.string.player_controller_menu_player_4), 4));
        }
        for (ItemData item : items) {
            // Items match on the same numbers getPlayCore returns, so a stored core that is not
            // listed leaves every item unselected.
            item.selected = (int) item.data == core;
        }
        setItems(items);
        setOnItemClickListener(data -> {
            switchPlayerCore(data);
        });
    }

    private void switchPlayerCore(ItemData data) {
        // Items whose data is not an Integer are ignored.
        if (data.data instanceof  Integer) {
            int playerCore = (int) data.data;
            if (player != null && player.getPlayer() != null) {
                boolean isPlaying = player.isPlaying();
                // While playing, the controller is hidden, the loading view and cover are shown,
                // the running player switches core in place, and then the choice is saved. When
                // not playing, the choice is saved before restartPlay is called.
                if (isPlaying) {
                    player.getController().setControllerVisible(false,0);
                    player.getController().setLoadingVisibility(true);
                    player.getController().setPlayerCoverVisibility(true);
                    player.getPlayer().switchCore(playerCore);
                    PlayerSettingManager.getInstance().setPlayCore(playerCore,true);
                }else {
                    PlayerSettingManager.getInstance().setPlayCore(playerCore,true);
                    player.restartPlay();
                }
            }
        }

    }

    @Override
    protected void initView() {
        // The title is set after the base class has built its views.
        super.initView();
        setDialogTitleText("请选择播放内核");
    }

    public void setPlayer(MaxVideoPlayerView player) {
        this.player = player;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dialog_player_source_selector_item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_core_selector_dialog;
    }
}
