/*
 * Saves and reads the user's followed dramas, one row per drama id. saveFollow copies fields from
 * the drama and the episode playing into a new row, replacing any earlier row for that drama, and
 * keeps the whole drama as JSON in the row. loadFollows pages through rows on a background task
 * and hands the list to a listener on the main thread. removeFollow, saveFollow and getFollow
 * query on the calling thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class VideoFollowService {

    public interface OnLoadListener {
        void onLoaded(List<VideoFollow> follows);
    }

    /**
     * 查询关注列表
     */
    public static void loadFollows(final int pageIndex, final int pageSize, final OnLoadListener listener) {
        new AsyncTask<Void, Void, List<VideoFollow>>(){
            @Override
            protected List<VideoFollow> doInBackground(Void... voids) {
                // The offset is pageIndex times pageSize, so pageIndex 2 with pageSize 20 skips 40
                // rows and returns rows 41 to 60 in updateTime order.
                return SQLite.select().from(VideoFollow.class)
                        .offset(pageIndex * pageSize).limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoFollow_Table.updateTime.getNameAlias()))
                        .queryList();
            }

            @Override
            protected void onPostExecute(List<VideoFollow> videoRecords) {
                super.onPostExecute(videoRecords);
                // AsyncTask calls onPostExecute on the main thread, so the listener runs there.
                listener.onLoaded(videoRecords);
            }
        }.execute();
    }

    /**
     * Removes the row found for this drama id; an id with no row changes nothing.
     */
    public static void removeFollow(int videoDramaId) {
        VideoFollow oldFollow = SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.videoDramaId.eq(videoDramaId))
                .querySingle();
        if (oldFollow != null) {
            oldFollow.delete();
        }
    }

    public static void saveFollow(DramaBean dramaBean, String videoUrl, float currTime, float totalTime) {
        VideoFollow oldFollow = SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.videoDramaId.eq(dramaBean.getId()))
                .querySingle();
        // Deleting before inserting keeps one row per drama id.
        if (oldFollow != null) {
            oldFollow.delete(); // delete old data.
        }
        final VideoFollow followInfo = new VideoFollow();
        // Times are truncated, so 12.9 is stored as 12.
        followInfo.setCurrTime((int) currTime);
        followInfo.setTotalTime((int) totalTime);
        followInfo.setUpdateTime(new Date());
        followInfo.setVideoDetail(dramaBean.getBrief());
        followInfo.setVideoUrl(videoUrl);
        followInfo.setVideoDramaId(dramaBean.getId());
        followInfo.setVideoName(dramaBean.getName());
        followInfo.setVideoType(dramaBean.getType());
        followInfo.setEnd(dramaBean.isEnd());
        followInfo.setRemark(dramaBean.getRemark());
        if (dramaBean.getCoverImage() != null) {
            followInfo.setVideoCover(dramaBean.getCoverImage().getThumbnailPath());
        }
        DramaVideosBean videosBean = findVideoByPath(dramaBean.getVideos(), videoUrl);
        // When the url equals the path of one of the drama's videos, that video's episode and
        // season are stored; otherwise only the passed url is kept.
        if (videosBean != null) {
            followInfo.setVideoUrl(videosBean.getPath());
            followInfo.setVideoPart(videosBean.getEpisode());
            followInfo.setVideoSession(videosBean.getSeason());
        }
        // 保存原始数据
        String dramaData = GsonHelper.getInstance().toJson(dramaBean);
        followInfo.setVideoJson(dramaData);
        followInfo.save();
    }

    public static VideoFollow getFollow(int videoDramaId) {
        return SQLite.select().from(VideoFollow.class)
                .where(VideoFollow_Table.videoDramaId.eq(videoDramaId))
                .orderBy(OrderBy.fromNameAlias(VideoFollow_Table.updateTime.getNameAlias()))
                .querySingle();
    }

    /**
     * Returns the first video whose path equals the given url, or null when none does.
     */
    private static DramaVideosBean findVideoByPath(List<DramaVideosBean> urls, String path) {
        for (int i = 0; i < urls.size(); i++) {
            DramaVideosBean videosBean = urls.get(i);
            if (videosBean.getPath().equals(path)) {
                return videosBean;
            }
        }
        return null;
    }

}
