package com.galvivo.module.player.menus;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The episode menu of the full screen player: the episodes of the source that plays, the one
 * playing marked. A choice goes out as a {@link PlayerEpisodeSelectedEvent} of type 1 (a menu).
 */
public class EpisodeMenuListDialog extends AbsPlayerMenuDialog {

    private DramaBean drama;
    private DramaVideosBean currentVideo;

    public static EpisodeMenuListDialog showDialog(FragmentManager fragmentManager, DramaBean drama, DramaVideosBean currentVideo) {
        EpisodeMenuListDialog dialog = new EpisodeMenuListDialog();
        dialog.drama = drama;
        dialog.currentVideo = currentVideo;
        dialog.show(fragmentManager, EpisodeMenuListDialog.class.getSimpleName());
        return dialog;
    }

    /**
     * The videos of the current video's source; the drama's videos when the sources are not known.
     */
    static List<DramaVideosBean> episodesOfSource(DramaBean drama, DramaVideosBean video) {
        // Sources are matched by name. With no sources, no current video or no name match, the
        // drama's own list is shown instead.
        if (drama.getVideoSourceData() != null && video != null) {
            for (VideoSourceData source : drama.getVideoSourceData()) {
                if (TextUtils.equals(source.getSourceName(), video.getSourceCn())) {
                    return source.getVideoList();
                }
            }
        }
        return drama.getVideos();
    }

    @Override
    protected View onCreateContentView() {
        View list = createMenuList("选集");
        // drama is set only through showDialog. Without it there is nothing to list, so the menu
        // closes.
        if (drama == null) {
            dismiss();
            return list;
        }
        List<DramaVideosBean> episodes = episodesOfSource(drama, currentVideo);
        if (episodes != null) {
            for (DramaVideosBean episode : episodes) {
                // The playing episode is found by path, not by identity, so another object for the
                // same episode is also marked.
                boolean playing = currentVideo != null && TextUtils.equals(episode.getPath(), currentVideo.getPath());
                addMenuItem(list, episode.getTitle(), playing, v -> {
                    EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(episode, 1));
                    dismiss();
                });
            }
        }
        return list;
    }
}
