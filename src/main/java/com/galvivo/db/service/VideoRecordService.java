/*
 * Keeps the viewing history: a local row per drama with playback position and episode, plus a copy
 * of the drama as JSON in MMKV under the drama id. saveRecord writes locally on a thread pool,
 * posts a UserEvent and then uploads the record when the user is logged in; fetchRemoteHistory
 * pulls the server's history and merges each entry through upsertRecord. deleteRemoteRecords
 * removes local rows only after the server answers with code 200. loadRecords, deleteRecords and
 * deleteRemoteRecords deliver their results on the main thread.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoRecordService {

    /**
     * Receives one page of records from loadRecords on the main thread.
     */
    public interface OnLoadListener {
        void onLoaded(List<VideoRecord> records);
    }

    /**
     * 查询观影记录
     */
    public static void loadRecords(final int pageIndex, final int pageSize, final OnLoadListener listener) {
        new AsyncTask<Void, Void, List<VideoRecord>>(){
            @Override
            protected List<VideoRecord> doInBackground(Void... voids) {
                // The offset is pageIndex times pageSize: pageIndex 0 with pageSize 10 returns the
                // first 10 rows in updateTime order, and pageIndex 1 returns the next 10.
                return SQLite.select().from(VideoRecord.class)
                        .offset(pageIndex * pageSize).limit(pageSize)
                        .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()))
                        .queryList();
            }

            @Override
            protected void onPostExecute(List<VideoRecord> videoRecords) {
                super.onPostExecute(videoRecords);
                listener.onLoaded(videoRecords);
            }
        }.execute();
    }

    /**
     * @param videoDramaId  影视id
     * @return  返回已保存的播放时间
     */
    public static int getProgress(int videoDramaId, String videoUrl) {
        // Matches both the drama id and the episode url, so when the saved row is for another
        // episode of the drama the result is 0, the same as for no row.
        VideoRecord oldRecord = SQLite.select().from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(videoDramaId))
                .and(VideoRecord_Table.videoUrl.eq(videoUrl))
                .querySingle();
        if (oldRecord == null) return 0;
        return oldRecord.getCurrTime();
    }

    /**
     * Returns the row for the drama, or null when there is none, and attaches the drama JSON that
     * saveRecord stored in MMKV under the drama id; an empty string is attached when no JSON was
     * stored.
     */
    public static VideoRecord getRecord(int videoDramaId){
        VideoRecord oldRecord = SQLite.select().from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(videoDramaId))
                .orderBy(OrderBy.fromNameAlias(VideoRecord_Table.updateTime.getNameAlias()))
                .querySingle();
        if (oldRecord != null){
            String jsonString = MMKVTools.getInstance().getString(String.valueOf(videoDramaId), "");
            oldRecord.setDramaData(jsonString);
        }
        return oldRecord;
    }

    public static void saveRecord(final DramaBean dramaBean, final String videoUrl, final float currTime, final float totalTime) {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the caller does not wait for the query, the writes or
                // the start of the upload.
                VideoRecord oldRecord = SQLite.select().from(VideoRecord.class)
                        .where(VideoRecord_Table.videoDramaId.eq(dramaBean.getId()))
                        .querySingle();
                // Deleting and re-inserting keeps one row per drama id, with updateTime set to
                // now.
                if (oldRecord != null) {
                    oldRecord.delete(); // delete old data.
                }
                final VideoRecord toRecord = new VideoRecord();
                // Positions are truncated, so 95.7 is stored as 95.
                toRecord.setCurrTime((int) currTime);
                toRecord.setTotalTime((int) totalTime);
                toRecord.setUpdateTime(new Date());
                toRecord.setVideoBrief(dramaBean.getBrief());
                toRecord.setVideoDramaId(dramaBean.getId());
                toRecord.setVideoName(dramaBean.getName());
                toRecord.setVideoType(dramaBean.getType());
                if (dramaBean.getCoverImage() != null) {
                    toRecord.setVideoCover(dramaBean.getCoverImage().getThumbnailPath());
                }
                DramaVideosBean videosBean = findVideoByPath(dramaBean.getVideos(), videoUrl);
                // Url, episode, season, source and videoId are set only when videoUrl equals the
                // path of one of the drama's videos; videoId joins the source and the url with a
                // bar, so source S and url U give "S|U".
                if (videosBean != null) {
                    toRecord.setVideoUrl(videosBean.getPath());
                    toRecord.setVideoPart(videosBean.getEpisode());
                    toRecord.setVideoSession(videosBean.getSeason());
                    toRecord.setSource(videosBean.getSourceCn());
                    toRecord.setVideoId(videosBean.getSourceCn() + "|" + videoUrl);
                }
                // 保存原始数据到 mmkv
                MMKVTools.getInstance().putString(String.valueOf(dramaBean.getId()), GsonHelper.getInstance().toJson(dramaBean));
                // The JSON copy is written to MMKV before the row is saved; getRecord reads it
                // back by drama id.
                toRecord.save();

                // Posted after the row is saved, so a subscriber that queries the table finds the
                // new record.
                EventBus.getDefault().post(new UserEvent(6));

                // Uploads the new row; syncRecord returns early when the user is not logged in,
                // and this empty callback ignores the server's answer.
                syncRecord(UserProvider.getInstance().getUsername(), toRecord, new OnHttpListener<BaseResult<Object>>() {
                    @Override
                    public void onSuccess(BaseResult<Object> objectBaseResult) throws Throwable {

                    }
                });
            }
        });
    }

    /**
     * 插入或更新观影记录
     */
    public static void upsertRecord(VideoRecord record){
        // Merges by drama id: a drama with no row is inserted as given, while an existing row gets
        // the incoming position, time, ids, source, url, name, type, season, episode and cover.
        VideoRecord oldRecord = SQLite.select().from(VideoRecord.class)
                .where(VideoRecord_Table.videoDramaId.eq(record.getVideoDramaId()))
                .querySingle();
        if (oldRecord == null){
            record.save();
            Log.d("VideoRecord_TAG", "Save a new video record success." );
        }else {
            oldRecord.setCurrTime(record.getCurrTime());
            oldRecord.setUpdateTime(record.getUpdateTime());
            oldRecord.setVideoId(record.getVideoId());
            oldRecord.setSource(record.getSource());
            oldRecord.setVideoDramaId(record.getVideoDramaId());
            oldRecord.setVideoUrl(record.getVideoUrl());
            oldRecord.setVideoName(record.getVideoName());
            oldRecord.setVideoType(record.getVideoType());
            oldRecord.setVideoSession(record.getVideoSession());
            oldRecord.setVideoPart(record.getVideoPart());
            oldRecord.setVideoCover(record.getVideoCover());
            oldRecord.save();
            Log.d("VideoRecord_TAG", "Update video record success." );
        }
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

    /**
     * Receives whether deletion succeeded, on the main thread.
     */
    public interface OnDeleteListener{
        void onDeleted(boolean result);
    }

    public static void deleteRecords(final ArrayList<Integer> videoDramaIds, final OnDeleteListener listener){
        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Starts true and becomes false once any delete reports failure; ids with no row,
                // and an empty list, count as success.
                boolean result = true;
                for (int i = 0; i < videoDramaIds.size(); i++) {
                    VideoRecord oldRecord = SQLite.select().from(VideoRecord.class)
                            .where(VideoRecord_Table.videoDramaId.eq(videoDramaIds.get(i)))
                            .querySingle();
                    if (oldRecord != null) {
                        boolean deleteResult = oldRecord.delete();
                        if (result && !deleteResult) {
                            result = false;
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                listener.onDeleted(aBoolean);
            }
        }.execute();
    }

    public static void deleteRemoteRecords(final String username, final ArrayList<Integer> videoDramaIds, final OnDeleteListener listener){
        // Returns without calling the listener when there is no username or no id to send.
        if (TextUtils.isEmpty(username) || videoDramaIds.isEmpty()){
            return;
        }
        // 同步到服务器
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // The ids are sent as one comma-separated string: [5] gives "5" and [3, 7, 12] gives
        // "3,7,12".
        if (videoDramaIds.size() == 1) {
            params.put("videoDramaIds", "" + videoDramaIds.get(0));
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = videoDramaIds.size(); i < size; i++) {
                sb.append(videoDramaIds.get(i));
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            params.put("videoDramaIds", sb.toString());
        }
        BaseApiService.getInstance().deleteHistory(params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<Object>>() {
                    @Override
                    public void onSuccess(BaseResult<Object> objectBaseResult) throws Throwable {
                        // Only code 200 counts as success; a null result is a failure.
                        boolean success = (objectBaseResult != null && objectBaseResult.getCode() == 200);
                        try{
                            if (success){
                                // Local rows are removed only after the server has confirmed, and
                                // the listener hears from deleteFinished once the local delete
                                // ends.
                                VideoRecordService.deleteRecords(videoDramaIds, new OnDeleteListener() {
                                    @Override
                                    public void onDeleted(boolean result) {
                                        deleteFinished(result);
                                    }
                                });
                            }else{
                                notifyDeleted(false);
                            }
                        }catch (Exception e){
                            // An exception here still reports the server's outcome to the
                            // listener.
                            e.printStackTrace();
                            notifyDeleted(success);
                        }
                    }

                    private void deleteFinished(boolean result) {
                        notifyDeleted(true);
                    }

                    private void notifyDeleted(final boolean success) {
                        // The listener runs on the main thread through the UI handler; an
                        // exception it throws is printed and goes no further.
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if (listener != null){
                                        listener.onDeleted(success);
                                    }
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        // A request failure reports false to the listener.
                        notifyDeleted(false);
                        return false;
                    }
                });


    }

    /**
     * Log tag used by fetchRemoteHistory and syncRecord.
     */
    static final String LOG_TAG = "VideoRecord_TAG";

    /**
     * Requests the user's history from the server, merges each entry into the local table off the
     * main thread, then reports to the listener on the main thread.
     */
    public static void fetchRemoteHistory(final String username, final OnHttpListener<BaseResult<Object>> listener) {
        Map<String, String> map = new HashMap<>();
        // A null username is left out of the request rather than sent.
        if (username != null) map.put("username", username);
        Log.d(LOG_TAG, "req remote history param, username = " + username);
        BaseApiService.getInstance().getHistory(map).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public boolean onFailure(Throwable t) {
                // Request failures go straight to the caller's listener, and its return value is
                // passed back.
                if (listener != null) {
                    return listener.onFailure(t);
                }
                return false;
            }

            @Override
            public void onSuccess(final BaseResult<Object> objectBaseResult) throws Throwable {
                // Parsing and database writes run on the pool, not on the thread that delivered
                // the response.
                ThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // A code other than 200 writes nothing, yet the listener still gets
                            // onSuccess with that result, so the caller must check the code.
                            if (objectBaseResult.getCode() == 200){
                                Log.d(LOG_TAG, "get remote record success data  = " + objectBaseResult.getData());
                                // Gson maps an untyped JSON array to a list and each object to a
                                // LinkedTreeMap, with every number as a Double, hence the casts
                                // and intValue calls; a server value of 12 arrives as 12.0.
                                ArrayList<Object> datas = (ArrayList<Object>) objectBaseResult.getData();
                                for (int i = 0; i < datas.size(); i++) {
                                    // Each entry is parsed in its own try, so a malformed entry is
                                    // logged and skipped while the rest are still merged.
                                    try{
                                        LinkedTreeMap map = (LinkedTreeMap) datas.get(i);
                                        VideoRecord record = new VideoRecord();
                                        record.setCurrTime(((Double) map.get("currTime")).intValue());
                                        // The same pattern syncRecord uses for updateTime, so
                                        // dates read back the way they were uploaded.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date data = formatter.parse((String) map.get("updateTime"));
                                        record.setUpdateTime(data);
                                        record.setVideoId((String) map.get("videoId"), true);
                                        record.setVideoDramaId(((Double) map.get("videoDramaId")).intValue());
                                        record.setVideoUrl((String) map.get("videoUrl"));
                                        record.setVideoName((String) map.get("videoName"));
                                        record.setVideoType(((Double) map.get("videoType")).intValue());
                                        record.setVideoSession(((Double) map.get("videoSession")).intValue());
                                        record.setVideoPart(((Double) map.get("videoPart")).intValue());
                                        record.setVideoCover((String) map.get("videoCover"));
                                        Log.w(LOG_TAG, " parse video record  = " + record);
                                        // Merged by drama id, so a server entry overwrites the
                                        // local row for the same drama instead of adding one.
                                        upsertRecord(record);
                                    }catch (Throwable throwable){
                                        Log.w(LOG_TAG, "parse video record fail", throwable);
                                    }
                                }
                            }else{
                                Log.d(LOG_TAG, "get remote record fail msg  = " + objectBaseResult.getMessage());
                            }
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        if (listener != null){
                                            listener.onSuccess(objectBaseResult);
                                        }
                                    }catch (Throwable throwable){
                                        throwable.printStackTrace();
                                    }
                                }
                            });
                        }catch (final Throwable throwable){
                            // Errors outside the per-entry try, such as data that is not a list,
                            // reach the listener as onFailure on the main thread instead of
                            // onSuccess.
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        if (listener != null){
                                            listener.onFailure(throwable);
                                        }
                                    }catch (Throwable t){
                                        t.printStackTrace();
                                    }
                                }
                            });
                            Log.d(LOG_TAG, "get remote record fail msg  = " + objectBaseResult.getMessage());
                        }
                    }
                });

            }
        });

    }

    /**
     * Uploads one record as a request body with the field names fetchRemoteHistory reads back;
     * nothing is sent unless the user is logged in.
     */
    private static void syncRecord(final String username, final VideoRecord record, final OnHttpListener<BaseResult<Object>> listener){
        if (!UserProvider.getInstance().isLogin()){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("currTime", record.getCurrTime());
        // Formatted with the same pattern fetchRemoteHistory parses.
        map.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.getUpdateTime()));
        map.put("videoId" , record.getVideoId());
        map.put("videoDramaId" , record.getVideoDramaId());
        map.put("videoUrl" , record.getVideoUrl());
        map.put("videoName" , record.getVideoName());
        map.put("videoType" , record.getVideoType());
        map.put("videoSession" , record.getVideoSession());
        map.put("videoPart" , record.getVideoPart());
        map.put("videoCover" , record.getVideoCover());
        Log.d(LOG_TAG, "req sync history param, username = " + username +
                                 ", cur time = " + record.getCurrTime() +
                                 ", update time = " + record.getUpdateTime() +
                                 ", video id = " + record.getVideoId() +
                                 ", video param id = " + record.getVideoDramaId() +
                                 ", video url = " + record.getVideoUrl() +
                                 ", video name = " + record.getVideoName() +
                                 ", video type = " + record.getVideoType() +
                                 ", session= " + record.getVideoSession() +
                                 ", video part = " + record.getVideoPart() +
                                 ", video cover= " + record.getVideoCover());
        BaseApiService.getInstance().syncHistory(NetHelper.createRequestBody(map)).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public boolean onFailure(Throwable t) {
                if (listener != null){
                    return listener.onFailure(t);
                }
                return false;
            }

            @Override
            public void onSuccess(BaseResult<Object> objectBaseResult) throws Throwable {
                // A non-200 code is thrown as a BaseException carrying the server message, so
                // listener.onSuccess is reached only for code 200.
                if (objectBaseResult.getCode() != 200){
                    Log.d(LOG_TAG, "sync record fail msg  = " + objectBaseResult.getMessage());
                    BaseException e = new BaseException(objectBaseResult.getMessage());
                    throw e;
                }else{
                    Log.d(LOG_TAG, "sync record success data  = " + objectBaseResult);
                }
                if (listener != null){
                    listener.onSuccess(objectBaseResult);
                }
            }
        });
    }

}
