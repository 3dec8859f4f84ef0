/*
 * Parses the ranking list under config.ranking by hand with org.json instead of going through
 * getConfig. It builds one ConfigRanking per array element, together with that element's video
 * entries, and keeps the result in a static cache. A non-empty cache is returned directly on later
 * calls. Only id and name have getters, and toString prints every field for the debug log.
 */
package com.galvivo.net.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRanking {
    /**
     * The cache is null until the first load and afterwards holds the list that load last built,
     * which may be empty.
     */
    private static List<ConfigRanking> cache;

    public static List<ConfigRanking> load() {
        // An empty cache counts as not loaded, so a config with no rankings, or one whose parse
        // failed at its first element, is reread on every call.
        if (ConfigRanking.cache != null && !ConfigRanking.cache.isEmpty()) {
            return ConfigRanking.cache;
        }
        // Any text that is not a JSON array makes the JSONArray constructor throw; the catch below
        // then returns the list empty.
        String jsonStr = GlobalConfig.getInstance().getString("config.ranking", "");
        // The cache is replaced before parsing, so entries added before an exception stay in the
        // returned list. For example, if the third element fails, the first two are kept.
        ConfigRanking.cache = new ArrayList<>();
        try {
            Log.d("ConfigRanking", "jsonStr = " + jsonStr);
            JSONArray jsonArray = new JSONArray(jsonStr);
            Log.d("ConfigRanking", "jsonArray length = " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for an element that is not an object, which ends the whole
                // parse at that element. The opt reads below give 0 or an empty string for missing
                // keys.
                JSONObject object = jsonArray.getJSONObject(i);
                String description = object.optString("description");
                int hotType = object.optInt("hotType");
                int id = object.optInt("id");
                int mode = object.optInt("mode");
                String name = object.optString("name");
                int pageSize = object.optInt("pageSize");
                int sortOrder = object.optInt("sortOrder");
                int state = object.optInt("state");
                List<Video> videoList = new ArrayList<>();
                // The video value is read as a string and then parsed again, so it may be either a
                // nested array or a string that holds array JSON.
                if (object.has("video")) {
                    String video = object.getString("video");
                    JSONArray videoArr = new JSONArray(video);
                    for (int i1 = 0; i1 < videoArr.length(); i1++) {
                        // optJSONObject returns null for an element that is not an object, and the
                        // optInt call on that null then throws, ending the parse with the entries
                        // built so far.
                        JSONObject videoObj = videoArr.optJSONObject(i1);
                        int videoId = videoObj.optInt("id");
                        String videoName = videoObj.optString("name");
                        Video tempVideo = new Video();
                        tempVideo.id = videoId;
                        tempVideo.name = videoName;
                        videoList.add(tempVideo);
                    }
                }
                // The private fields are set directly from inside the class. cate is never read
                // from the JSON, so it keeps 0.
                ConfigRanking temp = new ConfigRanking();
                temp.description = description;
                temp.hotType = hotType;
                temp.id = id;
                temp.mode = mode;
                temp.name = name;
                temp.pageSize = pageSize;
                temp.sortOrder = sortOrder;
                temp.state = state;
                temp.videos = videoList;
                ConfigRanking.cache.add(temp);
                // Logs each parsed ranking; for example, a first element with id 5 logs a line
                // starting with no.0 = ConfigRanking{ and containing id=5.
                Log.d("ConfigRanking", "no." + i + " = " + temp.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ConfigRanking.cache;
    }

    @SerializedName("description")
    private String description;
    @SerializedName("hotType")
    private int hotType;
    @SerializedName("id")
    private int id;
    @SerializedName("mode")
    private int mode;
    @SerializedName("name")
    private String name;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("sortOrder")
    private int sortOrder;
    @SerializedName("state")
    private int state;
    /**
     * load fills this from the JSON video key, and toString prints it under video=.
     */
    private List<Video> videos;
    @SerializedName("cate")
    private int cate = 0;


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    @Override
    public String toString() {
        return "ConfigRanking{" +
                "description='" + description + '\'' +
                ", hotType=" + hotType +
                ", id=" + id +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", pageSize=" + pageSize +
                ", sortOrder=" + sortOrder +
                ", state=" + state +
                ", video=" + videos +
                ", cate=" + cate +
                '}';
    }

    /**
     * Holds only the id and name of each video object. It has no getters, so outside this class it
     * is visible only through toString.
     */
    public static class Video {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;

        @Override
        public String toString() {
            return
                    "Video{" +
                            "id=" + id +
                            ", name='" + name + '\'' +
                            '}';
        }

    }
}
