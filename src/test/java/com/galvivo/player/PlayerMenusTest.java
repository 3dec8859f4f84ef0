/*
 * Opens the player's menu dialogs on a bare `FragmentActivity` and taps their items by visible
 * text. `PlayerSettingManager` holds the current video id, and speed and skip values are read and
 * written for whatever id was set last, so each test sets an id before it shows a dialog. The
 * speed choice reaches the player through an EventBus event, which `SpeedCatcher` records.
 */
package com.galvivo.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.utils.UtilsTestApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The speed menu marks the current speed, keeps the chosen one and sends it to the player screen;
 * the skip menu keeps the seconds skipped at the start and end of the video's episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class PlayerMenusTest {

    public static class SpeedCatcher {
        /**
         * Keeps the last speed delivered; it stays 0 if no event arrives.
         */
        float speed;

        @Subscribe
        public void onSpeed(PlayerSpeedSelectedEvent event) {
            speed = event.speed;
        }
    }

    /**
     * Scans only the direct children of `layout_menu_items`, and each child must be a `TextView`
     * or the cast throws. `contentEquals` compares the text even when it is a styled
     * `CharSequence`. With no match the test fails with the missing label.
     */
    private static TextView item(View menu, String text) {
        ViewGroup items = menu.findViewById(R.id.layout_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (text.contentEquals(item.getText())) {
                return item;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void theSpeedMenuKeepsAndSendsTheChosenSpeed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Settings are kept per video id, so the id is set before the dialog reads the current
        // speed.
        PlayerSettingManager.getInstance().setVideoId("111");
        SpeedCatcher catcher = new SpeedCatcher();
        EventBus.getDefault().register(catcher);

        PlaySpeedMenuDialog dialog = PlaySpeedMenuDialog.showDialog(activity.getSupportFragmentManager());
        // The dialog fragment's transaction is posted, so its view exists only after this idle.
        shadowOf(getMainLooper()).idle();
        // With no speed chosen yet for this video, 1.0X is the one marked.
        assertTrue(item(dialog.getView(), "1.0X").isSelected());
        item(dialog.getView(), "1.5X").performClick();
        // Runs the dismissal and event delivery that the item tap posts.
        shadowOf(getMainLooper()).idle();
        EventBus.getDefault().unregister(catcher);

        // A zero delta demands exactly 1.5, which a float holds without rounding.
        assertEquals(1.5f, catcher.speed, 0f);
        assertEquals(1.5f, PlayerSettingManager.getInstance().getPlaySpeed(), 0f);
        // Choosing a speed also closes the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theSkipMenuKeepsTheSkippedSecondsOfTheVideo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerSettingManager.getInstance().setVideoId("112");
        SkipHeadTailMenuListDialog dialog = SkipHeadTailMenuListDialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(getMainLooper()).idle();
        // The head and tail lists are found by position in the dialog's view tree, so the two
        // lists must stay at those places in the layout.
        ViewGroup lists = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0);
        View headList = ((ViewGroup) lists.getChildAt(0)).getChildAt(0);
        View tailList = ((ViewGroup) lists.getChildAt(0)).getChildAt(1);

        item(headList, "60秒").performClick();
        item(tailList, "30秒").performClick();
        // Both values are stored as whole seconds for video 112.
        assertEquals(60, PlayerSettingManager.getInstance().getSkipHead());
        assertEquals(30, PlayerSettingManager.getInstance().getSkipTail());
        // The list marks the value just stored.
        assertTrue(item(headList, "60秒").isSelected());

        // Another video has its own setting.
        PlayerSettingManager.getInstance().setVideoId("113");
        // Video 113 has no stored skip, so it reads 0 seconds.
        assertEquals(0, PlayerSettingManager.getInstance().getSkipHead());
    }
}
