package com.galvivo.event;

/**
 * Web request: type 0 opens url.
 */
public class WebEvent {
    public int type;
    public String url;

    /**
     * url is left null; set it before posting a type 0 event.
     */
    public WebEvent(int type) {
        this.type = type;
    }
}
