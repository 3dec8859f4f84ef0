package com.galvivo.module.web;

/**
 * A video address found on a web page: the address, its kind ({@link WebUrlTools#parseVideoType})
 * and the title of the page it was found on.
 */
public class UrlModel {

    private String url;
    /**
     * The kind as parseVideoType gives it: VIDEO_M3U8, VIDEO_FILE, or -1 when
     * PopLayout.addVideoUrl adds an address without a video extension.
     */
    private int type;
    private String pageTitle;

    public UrlModel(String url, int type, String pageTitle) {
        this.url = url;
        this.type = type;
        this.pageTitle = pageTitle;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
