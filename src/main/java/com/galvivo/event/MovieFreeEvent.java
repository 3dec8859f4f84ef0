package com.galvivo.event;

/**
 * Free-watch state of the playing movie; type 3 lets a paused free preview play on.
 */
public class MovieFreeEvent {
    /**
     * Only type 3 has a meaning stated here.
     */
    public int type;

    public MovieFreeEvent(int type) {
        this.type = type;
    }
}
