package com.galvivo.module.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks at the addresses a web page loads, links to and holds in its HTML, and collects the video
 * addresses among them for the page shown (each once), telling its {@link OnDetectorListener} of
 * every new one. It is also the page's "HTMLOUT" script interface ({@link #processHTML}) and the
 * receiver of the first video element's src.
 */
public class WebUrlHandler implements ValueCallback<String> {

    /**
     * Told of each video address found; may be called off the main thread.
     */
    public interface OnDetectorListener {
        void onDetected(String clickUrl, UrlModel urlModel);
    }

    /** Schemes the WebView loads itself; the others (app links, magnet ...) are taken here. */
    private static final String[] LOADABLE_SCHEMES = {"http:", "https:", "about:", "javascript:", "data:", "file:", "blob:"};
    /**
     * An address ends at whitespace, a quote, an angle bracket or a parenthesis, so one inside
     * url(...) or an attribute stops at its delimiter.
     */
    private static final Pattern ABSOLUTE_URL = Pattern.compile("https?://[^\\s\"'<>()]+");
    /**
     * Group 1 is the quoted value of a src or href attribute.
     */
    private static final Pattern LINK_ATTRIBUTE = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private static WebUrlHandler instance;

    /**
     * Keyed by url so each video is collected once, in the order it was found. Guarded by this.
     */
    private final Map<String, UrlModel> detected = new LinkedHashMap<>();
    private OnDetectorListener onDetectorListener;
    private String pageUrl;
    private String pageTitle;

    /**
     * The newest handler becomes the one {@link #getInstance()} gives.
     */
    public WebUrlHandler() {
        // Each new handler replaces the static one, so getInstance gives the handler of the page
        // made last.
        instance = this;
    }

    /**
     * The handler of the page opened last (a new one when none was made).
     */
    public static synchronized WebUrlHandler getInstance() {
        if (instance == null) {
            instance = new WebUrlHandler();
        }
        return instance;
    }

    public void setOnDetectorListener(OnDetectorListener listener) {
        this.onDetectorListener = listener;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Forgets the videos found so far (a new page starts).
     */
    public synchronized void clearDetected() {
        detected.clear();
    }

    /**
     * Looks at one address of the page: a video address is collected.
     *
     * @return true when the address is taken here and the WebView must not load it: one of a
     * scheme the WebView cannot open (app links, magnet, thunder ...)
     */
    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int type = WebUrlTools.parseVideoType(url);
        // A video address is collected and still loaded by the WebView.
        if (type >= 0) {
            detect(url, type);
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        for (String scheme : LOADABLE_SCHEMES) {
            if (lower.startsWith(scheme)) {
                return false;
            }
        }
        // Any other text, one with no scheme included, is kept from the WebView.
        return true;
    }

    /**
     * Collects url once and tells the listener.
     */
    private void detect(String url, int type) {
        UrlModel model;
        // The check and the put share one lock, so two threads finding the same url collect it
        // once. The listener is called outside the lock.
        synchronized (this) {
            if (detected.containsKey(url)) {
                return;
            }
            model = new UrlModel(url, type, pageTitle);
            detected.put(url, model);
        }
        if (onDetectorListener != null) {
            // The listener gets the page's url as clickUrl, not the video's.
            onDetectorListener.onDetected(pageUrl, model);
        }
    }

    /**
     * The page's HTML (from the "HTMLOUT" script interface): the video addresses in it, absolute or
     * in src/href attributes relative to the page, are collected.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // Absolute addresses come first because they need no page url.
        Matcher absolute = ABSOLUTE_URL.matcher(html);
        while (absolute.find()) {
            handleUrl(absolute.group());
        }
        // Relative addresses can only be resolved against the page url.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Matcher attribute = LINK_ATTRIBUTE.matcher(html);
        while (attribute.find()) {
            try {
                handleUrl(URI.create(pageUrl).resolve(attribute.group(1).trim()).toString());
            } catch (IllegalArgumentException ignored) {
                // not an address
            }
        }
    }

    /**
     * The src of the page's first video element (a script result: a JSON string, or "null"): a web
     * address there is collected as a video whatever its extension.
     */
    @Override
    public void onReceiveValue(String value) {
        // The script gives "null" when there is no video element or it has no src.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return;
        }
        // The length check keeps a lone quote ("\"") from turning into substring(1, 0).
        String src = value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                ? value.substring(1, value.length() - 1) : value;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            int type = WebUrlTools.parseVideoType(src);
            // A src without a known extension still counts as a video file, since a video element
            // plays it.
            detect(src, type >= 0 ? type : WebUrlTools.VIDEO_FILE);
        }
    }
}
