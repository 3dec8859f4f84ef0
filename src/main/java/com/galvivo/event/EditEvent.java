package com.galvivo.event;

/**
 * Edit mode request; type 0 toggles the edit mode of the list screens.
 */
public class EditEvent {
    /**
     * 0 toggles rather than sets the mode, so two such events restore the previous state.
     */
    public int type;

    public EditEvent(int type) {
        this.type = type;
    }
}
