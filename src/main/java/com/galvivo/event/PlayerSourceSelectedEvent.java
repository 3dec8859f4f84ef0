package com.galvivo.event;

/**
 * A play source was chosen: position is the source's index, type tells where the choice came from.
 */
public class PlayerSourceSelectedEvent {
    public int position;
    /**
     * Set only through the constructor and read through getType.
     */
    private int type;

    public PlayerSourceSelectedEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
