package com.galvivo.plugin.event;

/**
 * Cast (DLNA) state for the players: type 0 casting started on a device, so local play pauses;
 * type 2 casting ended.
 */
public class DLNAEvent {
    /**
     * A plain int, not an enum: compare it against 0 and 2 as described above.
     */
    public int type;

    public DLNAEvent(int type) {
        this.type = type;
    }
}
