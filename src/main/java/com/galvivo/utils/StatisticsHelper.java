package com.galvivo.utils;

import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.statistic.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's named statistics events, sent through {@link Statistics}.
 */
public class StatisticsHelper {

    public static final StatisticsHelper INSTANCE = new StatisticsHelper();

    private StatisticsHelper() {
    }

    /**
     * An event with one value.
     */
    public void onEvent(String eventId, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("value", value);
        Statistics.getInstance().onEvent(eventId, map);
    }

    /**
     * How the splash screen was left (skipped, ended, no config).
     */
    public void reportSplashEvent(String type) {
        onEvent("启动页", type);
    }

    public void reportSearch(String keyword) {
        onEvent("搜索", keyword);
    }

    public void trackFollow(String dramaName) {
        onEvent("追剧", dramaName);
    }

    /**
     * A feature used on a drama, e.g. casting.
     */
    public void onFeatureEvent(String feature, String dramaName) {
        Map<String, String> map = new HashMap<>();
        map.put("feature", feature);
        map.put("value", dramaName);
        Statistics.getInstance().onEvent("功能使用", map);
    }

    /**
     * The fields of a sent feedback.
     */
    public void reportFeedback(Map<String, Object> fields) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Statistics.getInstance().onEvent("意见反馈", map);
    }

    /**
     * A video that failed to play, with its source.
     */
    public void onPlayError(DramaVideosBean video) {
        Map<String, String> map = new HashMap<>();
        map.put("dramaId", String.valueOf(video.getDramaId()));
        map.put("episode", String.valueOf(video.getEpisode()));
        map.put("source", video.getSource());
        Statistics.getInstance().onEvent("播放出错", map);
    }
}
