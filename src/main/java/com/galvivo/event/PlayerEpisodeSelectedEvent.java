package com.galvivo.event;

import com.galvivo.net.data.DramaVideosBean;

/**
 * An episode was chosen to play. type tells where the choice came from: 1 to 4 are menus, whose
 * choice the player mirrors onto its episode card; 0 (the default) is the player itself.
 */
public class PlayerEpisodeSelectedEvent {
    public DramaVideosBean video;
    private int type;

    /**
     * Leaves type at 0, so the player treats the choice as its own.
     */
    public PlayerEpisodeSelectedEvent(DramaVideosBean video) {
        this.video = video;
    }

    /**
     * Pass 1 to 4 from a menu so the player mirrors the episode onto its card.
     */
    public PlayerEpisodeSelectedEvent(DramaVideosBean video, int type) {
        this.video = video;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
