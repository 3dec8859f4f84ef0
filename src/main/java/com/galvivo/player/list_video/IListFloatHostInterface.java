package com.galvivo.player.list_video;

import android.view.ViewGroup;

/**
 * A screen part that hosts a player which may float over a list.
 */
public interface IListFloatHostInterface {

    /** The group the player view is added to. */
    ViewGroup getPlayerContainer();

    /** Shows or hides the host (a View visibility). */
    void setVisible(int visibility);
}
