/*
 * Gson and Java-serializable model of one drama, filled from the server's JSON and then extended
 * by the app through setters. After parsing, parseVideoTree stamps the drama id onto its videos
 * and downloads, and parseVideoSource groups the videos by source name into videoSourceData. The
 * two parse methods are independent and can run in either order, since grouping keeps references
 * to the same video objects that linking changes. Both read the lists as they stand at the time of
 * the call, so a later setVideos is not reflected until they run again.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A drama (movie, series or video) as the server sends it in lists and in the detail. type 1 is a
 * movie, 2 a series. keyword, favoriteId, favoriteAddTime and tempIndex are set by the app.
 */
public class DramaBean implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;
    @SerializedName("actor")
    private String actor;
    @SerializedName("director")
    private String director;
    @SerializedName("area")
    private String area;
    @SerializedName("brief")
    private String brief;
    @SerializedName("intro")
    private String intro;
    @SerializedName("remark")
    private String remark;
    @SerializedName("tag")
    private String tag;
    @SerializedName("year")
    private int year;
    @SerializedName("stars")
    private float stars;
    @SerializedName("starsCount")
    private int starsCount;
    @SerializedName("cateType2")
    private int cateType2;
    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("vodPubdate")
    private String vodPubdate;
    @SerializedName("vip")
    private boolean vip;
    @SerializedName("end")
    private boolean end;
    @SerializedName("season")
    private boolean season;
    @SerializedName("coverImage")
    private DramaCoverImageBean coverImage;
    @SerializedName("videos")
    private List<DramaVideosBean> videos;
    @SerializedName("downloads")
    private List<DramaVideosBean> downloads;
    @SerializedName("userFavorite")
    private List<DramaUserFavoriteBean> userFavorite;
    /**
     * These four fields have no SerializedName, but Gson still binds and writes them under their
     * Java names, and Java serialization keeps them too.
     */
    private String keyword;
    private int favoriteId;
    private long favoriteAddTime;
    private int tempIndex;
    /**
     * Null until parseVideoSource has run.
     */
    private transient ArrayList<VideoSourceData> videoSourceData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDirector() {
        return director;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBrief() {
        return brief;
    }

    public String getIntro() {
        return intro;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTag() {
        return tag;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public int getStarsCount() {
        return starsCount;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
    }

    public int getCateType2() {
        return cateType2;
    }

    public void setCateType2(int cateType2) {
        this.cateType2 = cateType2;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVodPubdate() {
        return vodPubdate;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isSeason() {
        return season;
    }

    public DramaCoverImageBean getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(DramaCoverImageBean coverImage) {
        this.coverImage = coverImage;
    }

    public List<DramaVideosBean> getVideos() {
        return videos;
    }

    /**
     * Replacing the videos leaves videoSourceData and the drama ids of the new items as they were;
     * call the parse methods again to bring them in line.
     */
    public void setVideos(List<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public List<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public List<DramaUserFavoriteBean> getUserFavorite() {
        return userFavorite;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public long getFavoriteAddTime() {
        return favoriteAddTime;
    }

    public void setFavoriteAddTime(long favoriteAddTime) {
        this.favoriteAddTime = favoriteAddTime;
    }

    public int getTempIndex() {
        return tempIndex;
    }

    public void setTempIndex(int tempIndex) {
        this.tempIndex = tempIndex;
    }

    /**
     * The field is transient, so it is skipped by Java serialization and by Gson's default rules;
     * a drama read back from either returns null here until parseVideoSource runs again.
     */
    public ArrayList<VideoSourceData> getVideoSourceData() {
        return videoSourceData;
    }

    /**
     * Groups the videos by source name (sourceCn) into videoSourceData, in the order the sources
     * first appear; with no videos it stays null.
     */
    public void parseVideoSource() {
        // Returning early leaves any earlier videoSourceData in place: after setVideos with an
        // empty list, the old groups are still returned.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        // The LinkedHashMap keeps first-appearance order: videos from sources A, B, A give two
        // groups, A holding the first and third video and B the second.
        LinkedHashMap<String, ArrayList<DramaVideosBean>> groups = new LinkedHashMap<>();
        for (DramaVideosBean video : videos) {
            // A null sourceCn is a valid map key, so videos without a source name form one group
            // keyed by null.
            ArrayList<DramaVideosBean> group = groups.get(video.getSourceCn());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(video.getSourceCn(), group);
            }
            group.add(video);
        }
        // A fresh list each call replaces the old one, so running this twice does not duplicate
        // groups.
        videoSourceData = new ArrayList<>();
        for (Map.Entry<String, ArrayList<DramaVideosBean>> entry : groups.entrySet()) {
            // Each group list is handed over as built, so its items are the same objects as in
            // videos.
            videoSourceData.add(new VideoSourceData(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Links the videos and downloads to this drama: one without a drama id takes this drama's id.
     */
    public void parseVideoTree() {
        linkToDrama(videos);
        linkToDrama(downloads);
    }

    private void linkToDrama(List<DramaVideosBean> list) {
        // Either list may be null when its key was absent; that list is simply skipped.
        if (list == null) {
            return;
        }
        for (DramaVideosBean video : list) {
            // A dramaId of 0 counts as unset: with this drama's id 42, a video at 0 becomes 42
            // while one already at 7 stays 7.
            if (video.getDramaId() == 0) {
                video.setDramaId(id);
            }
        }
    }
}
