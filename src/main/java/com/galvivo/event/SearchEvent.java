package com.galvivo.event;

/**
 * Search request for the search screen: type 0 fills the input with keyword and searches, type 1
 * only fills the input.
 */
public class SearchEvent {
    public int type;
    public String keyword;

    /**
     * keyword is not set here; assign it before posting the event.
     */
    public SearchEvent(int type) {
        this.type = type;
    }
}
