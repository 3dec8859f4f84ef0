package com.galvivo.module.player.menus;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.dzxk.android.R;
import com.galvivo.module.player.settting.PlayerSettingManager;

/**
 * The skip menu: how many seconds of each episode's opening and ending are skipped (0: none).
 * A choice is kept in the player settings of the video, which the player reads when an episode
 * starts and while it plays.
 */
public class SkipHeadTailMenuListDialog extends AbsPlayerMenuDialog {

    /**
     * 0 is labelled 不跳过 and any other value as seconds, so 90 shows as "90秒".
     */
    static final int[] SECONDS = {0, 30, 60, 90, 120};

    private View headList;
    private View tailList;

    public static SkipHeadTailMenuListDialog showDialog(FragmentManager fragmentManager) {
        SkipHeadTailMenuListDialog dialog = new SkipHeadTailMenuListDialog();
        dialog.show(fragmentManager, SkipHeadTailMenuListDialog.class.getSimpleName());
        return dialog;
    }

    @Override
    protected View onCreateContentView() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        headList = createMenuList("跳过片头");
        tailList = createMenuList("跳过片尾");
        content.addView(headList);
        content.addView(tailList);
        // Builds both lists. A choice runs bindItems again rather than closing the menu.
        bindItems();
        return content;
    }

    private void bindItems() {
        PlayerSettingManager settings = PlayerSettingManager.getInstance();
        int head = settings.getSkipHead();
        int tail = settings.getSkipTail();
        ((LinearLayout) headList.findViewById(R.id.layout_menu_items)).removeAllViews();
        ((LinearLayout) tailList.findViewById(R.id.layout_menu_items)).removeAllViews();
        for (int seconds : SECONDS) {
            addMenuItem(headList, label(seconds), seconds == head, v -> {
                PlayerSettingManager.getInstance().setSkipHead(seconds);
                // The rebuild keeps the menu open and moves the mark to the new value. Both lists
                // are rebuilt, not only the one tapped.
                bindItems();
            });
            addMenuItem(tailList, label(seconds), seconds == tail, v -> {
                PlayerSettingManager.getInstance().setSkipTail(seconds);
                bindItems();
            });
        }
    }

    private static String label(int seconds) {
        return seconds == 0 ? "不跳过" : seconds + "秒";
    }
}
