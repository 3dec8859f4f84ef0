/*
 * Static helpers that turn drama, video and download data into display text and lookup results,
 * classify link strings by their scheme and suffix, and build share URLs and HTTP cache headers.
 * Episode lists pass through groupEpisodes, groupBySource and findSameEpisodeVideos. These use the
 * numeric-string comparators and episode filters declared here, and removeDuplicatePaths trims the
 * combined results. Share URLs depend on an invite code that syncInviteCode saves to preferences.
 * buildShareUrl inserts an {inviteCode} placeholder, and fillUrlPlaceholders replaces it with that
 * stored value, so a URL built before the sync gets the empty default.
 */
package com.galvivo.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.dzxk.android.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.INetInterface;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaCoverImageBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespFavorites;
import com.galvivo.net.data.VideoSourceData;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.FormatUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.RatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;

public class BirdFormatUtils {

    public static boolean isTorrentLink(String str) {
        if(TextUtils.isEmpty(str))return false;
        if(str.startsWith("http")||str.startsWith("https")||str.startsWith("ftp")||str.startsWith("thunder")||str.startsWith("ed2k")){
            return false;
        }
        return str.endsWith("torrent");

    }

    /**
     * Comparator body for the outer map of groupEpisodes. With the flag true it returns b minus a,
     * so larger numbers sort first: "10" against "2" gives -8, placing "10" first. With the flag
     * false, smaller numbers come first. A string that fails to parse yields -1, so such keys
     * never compare equal.
     */
    private static int compareNumericStrings(boolean ascending, String a, String b) {
        int result = -1;
        try {
            if(ascending){
                result = Integer.parseInt(b) - Integer.parseInt(a);
            }else {
                result = Integer.parseInt(a) - Integer.parseInt(b);
            }
        }catch (Exception e){
            return -1;
        }
        return result;
    }

    /**
     * Same logic as compareNumericStrings; used for the inner per-episode maps of groupEpisodes.
     */
    private static int compareNumericStringsAlt(boolean ascending, String a, String b) {
        int result = -1;
        try {
            if(ascending){
                result = Integer.parseInt(b) - Integer.parseInt(a);
            }else {
                result = Integer.parseInt(a) - Integer.parseInt(b);
            }
        }catch (Exception e){
            return -1;
        }
        return result;
    }
    /**
     * Filter for findSameEpisodeVideos: keeps entries whose episode number equals the current
     * video's and whose download flag is not set.
     */
    private static boolean isSameEpisodeNotDownloaded(DramaVideosBean currentVideo, DramaVideosBean video) {
        return video.getEpisode() == currentVideo.getEpisode() && !video.isHasDownload();
    }

    /**
     * Same test as isSameEpisodeNotDownloaded, applied to the drama's regular video list.
     */
    private static boolean isSameEpisodeNotDownloadedAlt(DramaVideosBean currentVideo, DramaVideosBean video) {
        return video.getEpisode() == currentVideo.getEpisode() && !video.isHasDownload();
    }
    /**
     * Fills placeholders with an empty movie id, so any {shareUrl} or {movieId} token becomes an
     * empty string.
     */
    public static String fillUrlPlaceholdersDefault(String url) {
        return fillUrlPlaceholders(url, "");
    }
    /**
     * Each token is replaced at every occurrence. {shareUrl} and {movieId} both receive the
     * movieId argument, and {apkName} gets a fixed name.
     */
    public static String fillUrlPlaceholders(String url, String movieId) {
        if(url.contains("{inviteCode}")){
            // The invite code comes from the preferences written by syncInviteCode; if none has
            // been stored, the token becomes empty.
            url = url.replace("{inviteCode}", DefaultSPTools.getInstance().getString(SPConst.INVITE_CODE, ""));
        }
        if(url.contains("{shareUrl}")){
            url = url.replace("{shareUrl}", movieId);
        }
        if(url.contains("{movieId}")){
            url = url.replace("{movieId}", movieId);
        }
        if(url.contains("{channelName}")){
            url = url.replace("{channelName}", BaseConfig.channel);
        }
        if(url.contains("{apkName}")){
            url = url.replace("{apkName}", "xingqi");
        }
        if(url.contains("{versionName}")){
            url = url.replace("{versionName}", CommonUtils.getVersionName(GlobalApp.appContext));
        }
        return url;
    }

    /**
     * Keeps the first video for each path in the original order, so paths [a, b, a] become [a, b].
     * Entries with a null path are deduplicated too, since a HashSet accepts one null.
     */
    public static void removeDuplicatePaths(List<DramaVideosBean> videos) {
        Set<String> seenPaths = new HashSet<>(videos.size());
        List<DramaVideosBean> uniqueVideos = new ArrayList<>(videos.size());

        for (DramaVideosBean video : videos) {
            if (seenPaths.add(video.getPath())) {
                uniqueVideos.add(video);
            }
        }

        // Clearing and refilling changes the caller's list in place rather than returning a new
        // one.
        videos.clear();
        videos.addAll(uniqueVideos);
    }
    public static void highlightMatches(TextView textView, String query) {
        // Returns without change when the view is null, its text is empty or the query is empty.
        if(textView == null || TextUtils.isEmpty(textView.getText().toString()) || TextUtils.isEmpty(query)){
            return;
        }
        String text = textView.getText().toString();
        SpannableString spannable = new SpannableString(text);

        // 创建不区分大小写的正则模式
        Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
        // Pattern.quote makes characters such as . or * in the query match literally, and the
        // case-insensitive flag lets "ab" match "AB".
        Matcher matcher = pattern.matcher(spannable);

        // 遍历所有匹配项并应用颜色样式
        while (matcher.find()) {
            // find() yields non-overlapping matches from left to right. Each gets its own red
            // span, which does not grow when text is inserted at its edges.
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // Setting the spannable replaces the view's text, so spans the view held before are
        // dropped.
        textView.setText(spannable);
    }

    /**
     * Clamps the rating to 0..5 for both the bar and the label; 7.3 shows five stars and "5.0分",
     * and -1 shows "0.0分".
     */
    public static void showRating(RatingBar ratingBar, TextView textView, float rating){
        ratingBar.setStarCount(5);
        if(rating > 5){
            rating = 5;
        }
        if(rating < 0){
            rating = 0;
        }
        ratingBar.setStar(rating);
        textView.setText(String.format("%.1f",rating)+"分");
    }

    /**
     * Fetches the invite code asynchronously and stores it in preferences for fillUrlPlaceholders.
     * It does nothing when no user is logged in or no user info is available.
     */
    public static void syncInviteCode() {
        if (!UserProvider.getInstance().isLogin()) {
            return;
        }

        UserResp userResp = UserProvider.getInstance().getUserInfo();
        if (userResp == null) {
            return;
        }
        // The request is keyed by the user id. The stored value changes only on success, so a
        // failed request keeps any earlier code.
        BirdApiService.getDataApi().getInviteCode(String.valueOf(userResp.getUser().getId())).compose(RxTransformer.unwrapResult()).subscribe(new OnHttpStateListener<String>() {
            @Override
            public void onSuccess(String data) throws Throwable {
                DefaultSPTools.getInstance().putString(SPConst.INVITE_CODE, data);
            }

            @Override
            public boolean onFailure(Throwable throwable) {
                return true;
            }
        });
    }

    /**
     * In debug builds every path counts as usable, even an empty one; otherwise only non-empty
     * paths do. findDownloadPath uses this to choose a downloaded file.
     */
    public static boolean isUsablePath(String path) {
        if (DLog.isDebug()) {
            return true;
        }
        return !TextUtils.isEmpty(path);
    }

    public static boolean isSupportedScheme(String str) {
        if (str.toLowerCase().startsWith("ftp")) {
            return false;
        }
        if (str.toLowerCase().startsWith("ed2k")) {
            return false;
        }
        if (str.toLowerCase().startsWith("thunder")) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for an acceptable link and an error message otherwise. Empty input gets the
     * resource warning. Input that neither starts with http, https, ed2k, ftp, thunder or magnet
     * nor ends in "torrent" gets the fixed format message. The prefix checks are case-sensitive.
     */
    public static String getLinkError(String url) {
        if (TextUtils.isEmpty(url)) {
            return GlobalApp.getResString(R.string.link_warning_not_empty);
        }
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ed2k") || url.startsWith("ftp") || url.startsWith("thunder") || url.startsWith("magnet") || url.endsWith("torrent")) {
            return null;
        }
        return "链接格式不合法";
    }

    /**
     * Copies a favorite entry into a DramaBean: the movie id becomes the drama id and the
     * thumbnail path is wrapped in a new cover image. Returns null for null input.
     */
    public static DramaBean favoriteToDrama(RespFavorites.DataBean dataBean) {
        if (dataBean == null) {
            return null;
        }
        DramaBean drama = new DramaBean();
        drama.setActor(dataBean.getActor());
        drama.setArea(dataBean.getArea());
        DramaCoverImageBean coverImage = new DramaCoverImageBean();
        coverImage.setThumbnailPath(dataBean.getThumbnailPath());
        drama.setCoverImage(coverImage);
        drama.setStars(dataBean.getStars());
        drama.setStarsCount(dataBean.getStarsCount());
        drama.setYear(dataBean.getYear());
        drama.setId(dataBean.getMovieId());
        drama.setType(dataBean.getType());
        drama.setName(dataBean.getName());
        drama.setFavoriteId(dataBean.getFavoriteId());
        drama.setFavoriteAddTime(dataBean.getAddTime());
        drama.setCateType2(dataBean.getCateType2());
        return drama;
    }

    /**
     * Builds a two-level map: group key, then episode-number key, then the videos of that episode.
     * Both levels are ordered by the numeric comparators. Returns null rather than an empty map
     * for null or empty input.
     */
    public static TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groupEpisodes(
            List<DramaVideosBean> videos, boolean ascending) {
        if (videos == null || videos.isEmpty()) {
            return null;
        }

        // The group size equals the number of videos, so the group keys depend on how many videos
        // are passed in.
        final int episodesPerGroup = videos.size(); // 每组最大集数

        // 第一层：按组分类
        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groupedMap = new TreeMap<>(
                (a, b) -> compareNumericStrings(ascending, a, b)
        );

        // 构建动态分组逻辑
        for (int i = 0; i < videos.size(); i++) {

            // The key is the next multiple of the group size above the episode. With 30 videos,
            // episode 12 gives (0 + 1) * 30 = 30 and episode 30 gives (1 + 1) * 30 = 60.
            int groupStart = ( (videos.get(i).getEpisode() / episodesPerGroup) + 1 ) * episodesPerGroup;

            // With no format specifiers, this is just the decimal number as text.
            String groupKey = String.format(groupStart+"");

            // Inner maps are created on the first use of a group key. The comparator returns 0 for
            // equal numbers, so later lookups find the existing group.
            if(groupedMap.get(groupKey) == null){
                groupedMap.put(groupKey, new TreeMap<>(
                        (a, b) -> compareNumericStringsAlt(ascending, a, b)
                ));
            }

            // 获取组内的第二层TreeMap
            TreeMap<String, List<DramaVideosBean>> innerMap =
                    groupedMap.get(groupKey);

            // 获取或创建该集的列表
            if(innerMap.get(""+videos.get(i).getEpisode()) == null){
                // Videos with the same episode number share one list, kept in input order.
                innerMap.put(""+videos.get(i).getEpisode(), new ArrayList<DramaVideosBean>());
            }

            innerMap.get(""+videos.get(i).getEpisode()).add(videos.get(i));
        }

        return groupedMap;
    }

    /**
     * Groups videos by source name, keeping sources in first-seen order and videos in input order
     * within each source. Returns null for null or empty input.
     */
    public static ArrayList<VideoSourceData> groupBySource(List<DramaVideosBean> list, boolean reverse) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, ArrayList<DramaVideosBean>> linkedHashMap = new LinkedHashMap<>();

        for (DramaVideosBean video : list) {
            String key = video.getSourceCn();
            ArrayList<DramaVideosBean> group = linkedHashMap.get(key);
            if (group == null) {
                group = new ArrayList<>();
            }
            // A list fetched from the map is never empty, so isNew is true only for a freshly made
            // list. Later additions change the list already stored, so only a new list needs a
            // put.
            boolean isNew = group.isEmpty();
            group.add(video);
            //新分组
            if (isNew) {
                linkedHashMap.put(key, group);
            }
        }
        ArrayList<VideoSourceData> groupList = new ArrayList<>();
        for (String key : linkedHashMap.keySet()) {
            ArrayList<DramaVideosBean> group = linkedHashMap.get(key);
            // Each source becomes one VideoSourceData holding the source name and its videos.
            groupList.add(new VideoSourceData(key, group));
        }
        return groupList;
    }

    /**
     * 查找相同的集，并且排除已下载的
     */
    public static List<DramaVideosBean> findSameEpisodeVideos(DramaBean dramaBean, DramaVideosBean currentVideo) {
        // Returns an empty list when no current video is given. Download entries are added before
        // regular videos, so when both share a path, removeDuplicatePaths keeps the download
        // entry.
        List<DramaVideosBean> list = new ArrayList<>();
        if(currentVideo != null){
            list.addAll(CollectionUtil.filter(dramaBean.getDownloads(), (video) -> isSameEpisodeNotDownloaded(currentVideo, video)));
            list.addAll(CollectionUtil.filter(dramaBean.getVideos(), (video) -> isSameEpisodeNotDownloadedAlt(currentVideo, video)));
            removeDuplicatePaths(list);
        }
        return list;
    }

    /**
     * 查找下载路径，相同的集 并且已下载的
     */
    public static String findDownloadPath(DramaBean dramaBean, DramaVideosBean element) {
        // Scans the downloads in order and returns the path of the first one with the same episode
        // and a usable path. If none matches, the element's own path is returned.
        for(int i = 0;i<dramaBean.getDownloads().size();i++){
            if(element.getEpisode() == dramaBean.getDownloads().get(i).getEpisode() && isUsablePath(dramaBean.getDownloads().get(i).getPath())){
                return dramaBean.getDownloads().get(i).getPath();
            }
        }
        return element.getPath();
    }

    /**
     * Builds a header that allows cached responses up to the configured max-age; a config value of
     * "60" gives "max-age=60".
     */
    public static Map<String, String> buildCacheHeaders() {
        Map<String, String> extraHeaders = new HashMap<>();

        String cacheTime = GlobalConfig.getInstance().getString("config.api.cache.time", GCDefaultConst.API_CACHE_TIME);
        extraHeaders.put("Cache-Control", "max-age=" + cacheTime);
        return extraHeaders;
    }

    /**
     * Looks up a video by exact path, searching downloads first. An empty path returns the first
     * download, or else the first regular video; if both lists are empty, it falls through and
     * returns null.
     */
    public static DramaVideosBean findVideoByPath(DramaBean dramaBean, String path) {
        if(dramaBean == null)return null;
        if(TextUtils.isEmpty(path)){
            if (!CollectionUtil.isEmpty(dramaBean.getDownloads())) {
                return dramaBean.getDownloads().get(0);
            }
            if(!CollectionUtil.isEmpty(dramaBean.getVideos())){
                return dramaBean.getVideos().get(0);
            }
        }
        if(dramaBean.getDownloads() != null){
            for (int i = 0; i < dramaBean.getDownloads().size(); i++) {
                if(dramaBean.getDownloads().get(i).getPath().equals(path)){
                    return dramaBean.getDownloads().get(i);
                }
            }
        }else if(dramaBean.getVideos() != null){
            // Regular videos are searched only when the download list is null. A non-null download
            // list with no match returns null without checking them.
            for (int i = 0; i < dramaBean.getVideos().size(); i++) {
                if(dramaBean.getVideos().get(i).getPath().equals(path)){
                    return dramaBean.getVideos().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Joins year, category and area with slashes. A category name from CategoryHelper takes
     * priority; otherwise the type chooses the label, with types 1 and 2 getting their own and any
     * other type a generic one.
     */
    public static String buildDramaSubtitle(DramaBean dramaBean) {
        StringBuilder builder = new StringBuilder();
        // A year of 0 or less is left out, which leaves a leading slash that is removed at the
        // end. No year, type 2 and no area give "/电视剧", which is returned as "电视剧".
        if (dramaBean.getYear() > 0) {
            builder.append(dramaBean.getYear() + "");
        }
        builder.append("/");
        String cateName = CategoryHelper.getInstance().getCategoryName(dramaBean.getCateType2());
        if (TextUtils.isEmpty(cateName)) {
            if (dramaBean.getType() == 1) {
                builder.append("电影");
            } else if (dramaBean.getType() == 2) {
                builder.append("电视剧");
            } else {
                builder.append("视频");
            }
        } else {
            builder.append(cateName);
        }
        if (!TextUtils.isEmpty(dramaBean.getArea())) {
            builder.append("/");
            builder.append(dramaBean.getArea());
        }
        if (builder.toString().length() > 1) {
            if (builder.toString().startsWith("/")) {
                return builder.toString().substring(1);
            }
        }
        return builder.toString();
    }

    public static String formatNumber(double number) {
        return FormatUtils.formatNumber(number);
    }

    /**
     * Treats the string as epoch milliseconds and formats it in the device's default time zone. A
     * non-numeric string throws NumberFormatException.
     */
    public static String formatTimestamp(String timestamp) {
        long time = Long.parseLong(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String formattedDate = sdf.format(time);
        return formattedDate;
    }

    /**
     * Divides by the account rate: 250 with a rate of 100 gives 2.5. A rate of zero or less
     * returns 0 instead of dividing.
     */
    public static float scaleDownByRatio(float number) {
        if(ConfigAccountSetting.load().getRate() > 0){
            return number/ConfigAccountSetting.load().getRate();
        }
        return 0;
    }

    /**
     * OkHttp's FORCE_NETWORK directive makes the cache layer skip stored responses and go to the
     * network.
     */
    public static Map<String, String> noCacheHeaders() {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        return extraHeaders;
    }

    /**
     * Inverse of scaleDownByRatio: 2.5 with a rate of 100 gives 250. A non-positive rate also
     * returns 0.
     */
    public static float scaleUpByRatio(float number) {
        if(ConfigAccountSetting.load().getRate() > 0){
            return number*ConfigAccountSetting.load().getRate();
        }
        return 0;
    }

    /**
     * Serializes a new DramaBean that holds only the given video plus the item's cover, name,
     * remark, type, category and id. Downloads and other fields stay at their defaults, and the
     * item itself is not modified.
     */
    public static String toJsonSingleVideo(DramaBean item, DramaVideosBean dramaVideosBean) {
        DramaBean copy = new DramaBean();
        List<DramaVideosBean> videos = new ArrayList<>();
        videos.add(dramaVideosBean);
        copy.setVideos(videos);
        copy.setCoverImage(item.getCoverImage());
        copy.setName(item.getName());
        copy.setRemark(item.getRemark());
        copy.setType(item.getType());
        copy.setCateType2(item.getCateType2());
        copy.setId(item.getId());
        return GsonHelper.getInstance().toJson(copy);
    }

    /**
     * The title is the share-prefix resource followed by the app-name resource.
     */
    public static String getShareTitle(String channelName, String movieId, String movieName) {
        String str = GlobalApp.getResString(R.string.share_prx)+ GlobalApp.appContext.getString(com.qq.e.R.string.app_name);
        return str;
    }

    /**
     * Picks a random domain from the configured share pool, or the default pool, and appends the
     * static page path with an {inviteCode} placeholder.
     */
    public static String buildShareUrl(int movieId) {
        List<String> urlList = GlobalConfig.getInstance().getConfigList("config.domain.share.pools", String.class, GCDefaultConst.defaultSharePools());
        Random random = new Random();
        String url = urlList.get(random.nextInt(urlList.size()))+"/static/index.html?code={inviteCode}";
        // A negative id leaves out the movieId parameter; zero is still appended.
        if(movieId >= 0){
            url += "&movieId="+movieId;
        }
        if(GlobalApp.getApplication() != null){
            // The application must implement INetInterface, because it is cast to read the channel
            // name.
            url += "&pkg="+CommonUtils.getPackageName(GlobalApp.getApplication())+"&ch="+((INetInterface) GlobalApp.getApplication()).getChannelName();
        }
        // Replaces {inviteCode} from preferences. No movie id is passed, so any movie-id token
        // would become empty.
        url = fillUrlPlaceholdersDefault(url);
        return url;
    }

    /**
     * Maps an Aria download entity's state to display text. States not listed keep the
     * unknown-state text.
     */
    public static String getDownloadStateText(DownloadEntity item) {

        String text = "未知状态";

        switch (item.getState()) {
            case 3://等待
                text = GlobalApp.appContext.getString(R.string.main__waiting);
                break;
            case 5://获取资源
                text = GlobalApp.appContext.getString(R.string.main__getting_resource);
                break;
            case 6://连接资源
                text = GlobalApp.appContext.getString(R.string.main__connected_resource);
                break;
            case 4://正在下载
                String downloadProgressText;
                String speedText;
                if(item.getM3U8Entity() == null){
                    // The downloaded size is estimated from the percentage: a 1,000,000-byte file
                    // at 50 percent shows the formatted size of 500,000 bytes.
                    String downloadedSize = StringUtils.formatFileSize((long) (item.getFileSize() * (item.getPercent() / 100f)));
                    String downloadSize = item.getConvertFileSize() != null ? item.getConvertFileSize().toUpperCase() : "-";
                    downloadProgressText = downloadedSize + "/" + downloadSize;
                }else {
                    //未知文件大小的话就不显示百分而比了
                    downloadProgressText = "+"+StringUtils.formatFileSize(item.getCurrentProgress())+"/未知大小";
                }
                // The speed text follows the progress after a space, and the result is placed
                // after the downloading label.
                speedText = downloadProgressText+" "+(StringUtils.formatSpeedText(item.getConvertSpeed()));
                text = GlobalApp.getResString(R.string.main__downloading) + "  " + speedText;
                break;
            case 0://下载失败
                text = GlobalApp.appContext.getString(R.string.main__download_error);
                break;
            case 1://下载完成
                text = GlobalApp.appContext.getString(R.string.main__download_completed);
                break;
            case -1://无法下载
                text = GlobalApp.appContext.getString(R.string.main__can_not_download);
                break;
            case 2://暂停
                text = GlobalApp.appContext.getString(R.string.main__paused);
                break;
            case 7://删除
                text = GlobalApp.appContext.getString(R.string.main__delete);
                break;
        }
        return text;
    }

    /**
     * Maps a thunder task's state to display text. States outside 0 to 3 keep the unknown-state
     * text.
     */
    public static String getThunderStateText(ThunderTaskModel item) {

        String text = "未知状态";

        switch (item.getState()) {
            case 0:
                String currentProgressSize = StringUtils.formatFileSize(item.getDownloadedSize());
                // A task id of "0" shows the plain waiting text. Any other id shows the
                // re-download waiting text followed by the size already downloaded.
                if("0".equals(item.getTaskId())){
                    text = GlobalApp.appContext.getString(R.string.main__waiting);
                }else {
                    text = GlobalApp.appContext.getString(R.string.main__waiting_redownload)+" "+currentProgressSize;
                }
                break;
            case 1:
                // 下载中
                String downloadProgressText = "";
                String speedText = "";

                // In the downloading state only the downloaded size and the speed are shown, with
                // no label.
                speedText = StringUtils.formatSpeed(item.getSpeed(),1000);
                downloadProgressText = StringUtils.formatFileSize(item.getDownloadedSize());
                speedText = downloadProgressText + "  " + speedText;
                text = speedText;

                break;
            case 2:
                text = GlobalApp.appContext.getString(R.string.main__download_completed);
                break;
            case 3:
                int code = item.getErrorCode();
                // Error code 4 selects the thunder-specific error text; any other code gets the
                // general download error.
                text = GlobalApp.appContext.getString((code == 4) ? R.string.main__thunder_download_error : R.string.main__download_error);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Gives the same result as isTorrentLink for every input.
     */
    public static boolean isTorrentUrl(String url) {
        if(TextUtils.isEmpty(url))return false;
        if(!(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp") || url.startsWith("thunder") || url.startsWith("ed2k"))){
            if(url.endsWith("torrent")){
                return true;
            }
            return false;
        }
        return false;
    }
}
