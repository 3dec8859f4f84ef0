package com.galvivo.module.player.menus;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.module.player.settting.PlayerSettingManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The speed menu: the current speed is marked; a choice is kept in the player settings and sent
 * as a {@link PlayerSpeedSelectedEvent} for the player screen to apply.
 */
public class PlaySpeedMenuDialog extends AbsPlayerMenuDialog {

    /**
     * Each value is shown as Java prints a float, so 0.5f shows as "0.5X" and 2.0f as "2.0X".
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public static PlaySpeedMenuDialog showDialog(FragmentManager fragmentManager) {
        PlaySpeedMenuDialog dialog = new PlaySpeedMenuDialog();
        dialog.show(fragmentManager, PlaySpeedMenuDialog.class.getSimpleName());
        return dialog;
    }

    @Override
    protected View onCreateContentView() {
        View list = createMenuList("倍速播放");
        float current = PlayerSettingManager.getInstance().getPlaySpeed();
        for (float speed : SPEEDS) {
            // An exact float compare: a stored speed that is not one of SPEEDS leaves no item
            // marked.
            addMenuItem(list, speed + "X", speed == current, v -> onSpeedClick(speed));
        }
        return list;
    }

    private void onSpeedClick(float speed) {
        // The speed is saved before the post, so a subscriber that reads the settings sees the new
        // value.
        PlayerSettingManager.getInstance().setPlaySpeed(speed);
        EventBus.getDefault().post(new PlayerSpeedSelectedEvent(speed));
        dismiss();
    }
}
