/*
 * Keeps process-wide, in-memory caches of drama details keyed by string and of video lists keyed
 * by integer, each an LruCache capped at 20 entries. A detail is stored under its id for live
 * data, or under its id plus "_cache" for a separate copy. Every detail accessor is synchronized
 * on the single instance. A put that is not forced keeps an existing entry when the new bean
 * brings no video sources or fewer than the old one.
 */
package com.galvivo.module.player.screen;

import android.util.LruCache;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.Objects;

public class PlayerDetailManager {

    /**
     * volatile lets the unlocked null check in getInstance see an instance that another thread has
     * fully built and published.
     */
    private static volatile PlayerDetailManager instance = null;

    // 存储每集的详细信息
    LruCache<String, DramaBean> dramaCache  =  new LruCache<>(20);

    // 视频列表缓存
    LruCache<Integer, DramaVideosBean> videosCache  =  new LruCache<>(20);

    // 定义一个私有的构造函数，防止外部实例化
    private PlayerDetailManager() {
    }

    public static PlayerDetailManager getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (PlayerDetailManager.class) {
                // 双重检查锁定
                if (Objects.isNull(instance)) {
                    instance = new PlayerDetailManager();
                }
            }
        }
        return instance;
    }

    // 获取缓存的 DramaBean
    public synchronized DramaBean getDrama(int id) {
        return getDramaByKey(String.valueOf(id));
    }

    public synchronized DramaBean getDramaByKey(String key) {
        return dramaCache.get(key);
    }

    // 获取以 "_cache" 为键后缀存储的 DramaBean
    public synchronized DramaBean getCachedDrama(int id) {
        return getDramaByKey(id+"_cache");
    }

    // 存储 DramaBean
    public synchronized void  putDrama(int id, DramaBean bean, boolean force) {
      putDramaByKey(String.valueOf(id), bean, force);
    }

    public synchronized void putDramaByKey(String key, DramaBean bean, boolean force) {
        // 1. 检查是否需要更新Bean
        if (!force) {
            // 如果缓存中已经存在Bean，则检查是否需要更新
            DramaBean existingBean = dramaCache.get(key);
            if (existingBean != null) {
                //如果videoSourceData 为空就不更新
                ArrayList<VideoSourceData> newSourceData = bean.getVideoSourceData();
                // With force false, an existing entry is replaced only if the new bean has at
                // least one video source and no fewer than the old one. For example, old 3 and new
                // 2 keeps the old entry, while old 2 and new 2 replaces it. When there is no
                // existing entry, the bean is stored as it is.
                if (newSourceData == null || newSourceData.isEmpty()) {
                    return;
                }
                ArrayList<VideoSourceData> existingSourceData = existingBean.getVideoSourceData();
                // 如果现有的数据源比新的多，则不更新
                if (existingSourceData != null && existingSourceData.size() > newSourceData.size()) {
                    return;
                }
            }
        }
        dramaCache.put(key, bean);
    }

    public synchronized void cacheDrama(int id, DramaBean bean) {
        // This put is forced, so the "_cache" copy is always overwritten. It shares the same
        // 20-entry cache with live entries and can evict them.
        putDramaByKey(id+"_cache", bean, true);
    }

}
