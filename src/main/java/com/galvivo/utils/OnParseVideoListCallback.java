package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;

import java.util.List;

/**
 * Hears the playable addresses found for a list of videos ({@link VideoParser#parseVideoList});
 * the videos that failed are left out.
 */
public interface OnParseVideoListCallback {

    /**
     * The list may be shorter than the request, and is empty when every video failed.
     */
    void onResult(List<ParseVideoBean> parsedVideos);
}
