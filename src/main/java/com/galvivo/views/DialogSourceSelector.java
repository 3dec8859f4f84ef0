/*
 * Specializes the list picker to choose a playback source for the current episode. The constructor
 * sizes the window to the full screen width and a third of the screen height. bindSources groups
 * the drama's videos and lists every entry in the group that contains the current video. Entries
 * whose source name matches the player's current setting are marked selected.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.module.player.settting.PlayerSettingManager;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DialogSourceSelector extends DialogSelector {
    private DramaBean drama;
    private DramaVideosBean video;

    public DialogSourceSelector(@NonNull Context context) {
        super(context, R.style.BottomStyle);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ScreenUtils.getScreenWidth();
        p.height = ScreenUtils.getScreenHeight() / 3;
        p.x = 0;
        // y takes the same value as height, so a 1800 px screen gives a height of 600 and a y of
        // 600.
        p.y = p.height ;
        window.setAttributes(p);

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.dialog_player_source_selector_item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_source_selector_dialog;
    }

    /**
     * Called from the base constructor, so the title is set before this class's window sizing
     * runs.
     */
    @Override
    protected void initView() {
        super.initView();
        setDialogTitleText("请选择播放源");
    }

    public void bindSources(DramaBean drama, DramaVideosBean video) {
        this.drama = drama;
        this.video = video;
        List<ItemData> items = new ArrayList<>();
        // The two-level TreeMap keys are walked in sorted order, and the innermost list that
        // contains the current video supplies the rows.
        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> episodes = BirdFormatUtils.groupEpisodes(this.drama.getVideos(), false);
        for (String key1 : episodes.keySet()) {
            for (String key2 : episodes.get(key1).keySet()) {
                if (episodes.get(key1).get(key2).contains(this.video)) {
                    for (int i = 0; i < episodes.get(key1).get(key2).size(); i++) {
                        String cn = episodes.get(key1).get(key2).get(i).getSourceCn();
                        ItemData item = new ItemData(cn, episodes.get(key1).get(key2).get(i));
                        // Rows whose source name equals the player setting's source are styled as
                        // selected by the base class's bind.
                        item.selected = cn.equals(PlayerSettingManager.getInstance().getSourceCn());
                        items.add(item);
                    }
                    setItems(items);
                    // break leaves only the inner loop. If no list contains the video, setItems is
                    // never called and the picker stays empty.
                    break;
                }
            }
        }
    }
}
