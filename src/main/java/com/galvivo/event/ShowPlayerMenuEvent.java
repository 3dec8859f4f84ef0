package com.galvivo.event;

/**
 * Asks the player to open one of its menus: 0 episodes, 1 sources, 2 speed, 4 auto close,
 * 5 next episode, 6 skip head and tail.
 */
public class ShowPlayerMenuEvent {
    /**
     * Pass one of the codes listed above; no menu is listed for 3.
     */
    public int type;

    public ShowPlayerMenuEvent(int type) {
        this.type = type;
    }
}
