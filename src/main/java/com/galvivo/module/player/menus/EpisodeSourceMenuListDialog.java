package com.galvivo.module.player.menus;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The source menu of the full screen player: the drama's play sources with their episode counts,
 * the one playing marked. A choice goes out as a {@link PlayerSourceSelectedEvent} of type 1 (a
 * menu) with the source's index.
 */
public class EpisodeSourceMenuListDialog extends AbsPlayerMenuDialog {

    private DramaBean drama;
    private DramaVideosBean currentVideo;

    public static EpisodeSourceMenuListDialog showDialog(FragmentManager fragmentManager, DramaBean drama, DramaVideosBean currentVideo) {
        EpisodeSourceMenuListDialog dialog = new EpisodeSourceMenuListDialog();
        dialog.drama = drama;
        dialog.currentVideo = currentVideo;
        dialog.show(fragmentManager, EpisodeSourceMenuListDialog.class.getSimpleName());
        return dialog;
    }

    @Override
    protected View onCreateContentView() {
        View list = createMenuList("播放源");
        if (drama == null) {
            dismiss();
            return list;
        }
        List<VideoSourceData> sources = drama.getVideoSourceData();
        if (sources != null) {
            for (int i = 0; i < sources.size(); i++) {
                VideoSourceData source = sources.get(i);
                // A source is marked by its name, the same match the episode menu uses to pick its
                // list.
                boolean playing = currentVideo != null && TextUtils.equals(source.getSourceName(), currentVideo.getSourceCn());
                // The index is into getVideoSourceData(), so the receiver has to read the same
                // list in the same order.
                int position = i;
                // A source "A" with 12 episodes shows as "A · 12集".
                addMenuItem(list, source.getSourceName() + " · " + source.getEpisodeCount() + "集", playing, v -> {
                    EventBus.getDefault().post(new PlayerSourceSelectedEvent(position, 1));
                    dismiss();
                });
            }
        }
        return list;
    }
}
