package com.galvivo.event;

/**
 * Opens (show true) or closes the drawer with the full episode list.
 */
public class MoreEpisodeEvent {
    /**
     * True opens the drawer and false closes it; there is no toggle.
     */
    public boolean show;

    public MoreEpisodeEvent(boolean show) {
        this.show = show;
    }
}
