package com.galvivo.net.data;

import java.util.ArrayList;

/**
 * The videos of one source of a drama, as DramaBean.parseVideoSource and
 * BirdFormatUtils.groupBySource group them.
 */
public class VideoSourceData {
    private String sourceName;
    private ArrayList<DramaVideosBean> videoList;

    public VideoSourceData(String sourceName, ArrayList<DramaVideosBean> videoList) {
        this.sourceName = sourceName;
        this.videoList = videoList;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ArrayList<DramaVideosBean> getVideoList() {
        return videoList;
    }

    /**
     * The source code shared by the videos of this group, read from the first one.
     */
    public String getSource() {
        return videoList.get(0).getSource();
    }

    public int getEpisodeCount() {
        return videoList.size();
    }
}
