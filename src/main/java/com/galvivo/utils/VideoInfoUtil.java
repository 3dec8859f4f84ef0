package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;

/**
 * Names of videos as the player shows them.
 */
public class VideoInfoUtil {

    /**
     * The drama's name, followed by the episode's title when the drama has more than one video,
     * e.g. "山海 第3集". A missing drama gives the episode's title alone.
     */
    public static String getVideoName(DramaBean drama, DramaVideosBean video) {
        String videoTitle = video == null ? "" : video.getTitle();
        if (drama == null) {
            return videoTitle == null ? "" : videoTitle;
        }
        boolean series = drama.getVideos() != null && drama.getVideos().size() > 1;
        if (!series || TextUtils.isEmpty(videoTitle)) {
            return drama.getName();
        }
        return drama.getName() + " " + videoTitle;
    }
}
