package com.galvivo.event;

/**
 * Tab request for the main screen and its tab fragments. type says what happens (0 switches to the
 * tab named by tag, "f" plus the tab index); tag is the tab's tag.
 */
public class TabEvent {
    public int type;
    public String tag;

    /**
     * tag is left null; set it before posting. For example, "f2" names the tab at index 2.
     */
    public TabEvent(int type) {
        this.type = type;
    }
}
