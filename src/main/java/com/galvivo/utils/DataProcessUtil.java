package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.home.HomePageData;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.fragment.PagerTag;

import kotlin.jvm.functions.Function3;

/**
 * Data steps shared by the feed and player pages: the category of a page tag, and the drama and
 * episode last watched.
 */
public class DataProcessUtil {

    /** The category a page tag carries (as HomePageData data), or null. */
    public static ConfigCateList.CateBean getCateBean(PagerTag pagerTag) {
        // A null tag, or one whose obj is not HomePageData, has no category; the caller gets null
        // instead of a failed cast.
        if (pagerTag == null || !(pagerTag.obj instanceof HomePageData)) {
            return null;
        }
        Object data = ((HomePageData) pagerTag.obj).data;
        return data instanceof ConfigCateList.CateBean ? (ConfigCateList.CateBean) data : null;
    }

    /** Puts the category into the tag's HomePageData and returns the same tag. */
    public static PagerTag updatePagerTag(PagerTag pagerTag, ConfigCateList.CateBean cateBean) {
        if (pagerTag != null && pagerTag.obj instanceof HomePageData) {
            ((HomePageData) pagerTag.obj).data = cateBean;
        }
        return pagerTag;
    }

    /**
     * Loads the drama kept with the watch record of dramaId, and the episode the record points at,
     * then calls back (drama, episode, whether a record exists). Without a record, or without a
     * kept drama, drama and episode are null. Runs on the calling thread (it reads the database).
     */
    public static void loadDrama(int dramaId, Function3<DramaBean, DramaVideosBean, Boolean, ?> callback) {
        VideoRecord record = VideoRecordService.getRecord(dramaId);
        DramaBean drama = null;
        // An empty stored text counts as no kept drama, so only real data is parsed.
        if (record != null && !TextUtils.isEmpty(record.getDramaData())) {
            drama = GsonHelper.getInstance().fromJson(record.getDramaData(), DramaBean.class);
        }
        // The record may exist while no drama is kept, so the callback can get null, null, true.
        DramaVideosBean video = drama != null ? findVideo(drama, record) : null;
        callback.invoke(drama, video, record != null);
    }

    /** The drama's episode whose path is the record's url; null without a record. */
    public static DramaVideosBean findVideo(DramaBean dramaBean, VideoRecord record) {
        if (record == null) {
            return null;
        }
        // BirdFormatUtils matches the record's url against the drama's episode paths.
        return BirdFormatUtils.findVideoByPath(dramaBean, record.getVideoUrl());
    }
}
