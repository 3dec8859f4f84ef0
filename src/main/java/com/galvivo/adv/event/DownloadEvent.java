package com.galvivo.adv.event;

/**
 * Posted on the EventBus when a download ad is clicked: the screen on top (splash or main tabs)
 * starts the download of url.
 */
public class DownloadEvent {

    private final String url;
    private final String title;

    /**
     * Both fields are final, so every subscriber sees the url and title the event was posted with.
     */
    public DownloadEvent(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The ad's title, shown as the name of the download.
     */
    public String getTitle() {
        return title;
    }
}
