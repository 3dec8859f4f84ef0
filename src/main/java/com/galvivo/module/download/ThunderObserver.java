/*
 * Lazy singleton that installs itself as the thunder provider's listener and holds the download
 * listeners and list helpers that FragmentThunder adds and removes in pairs. Its constructor
 * fetches the provider without a null check, so the thunder provider must be registered before the
 * first getInstance call.
 */
package com.galvivo.module.download;

import android.os.Handler;
import android.os.Message;

import com.galvivo.base.BaseListHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.OnThunderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThunderObserver implements OnThunderListener {

    private static ThunderObserver instance;
    private Handler handler;
    private List<IDownloadInterface> downloadListeners;
    private static Map<String, Integer> taskCounts = new HashMap<>();
    private List<BaseListHelper> listHelpers;
    private final IThunderProvider thunderProvider;
    private static volatile Map<String, RetryMark> retryMarks = new HashMap<>();

    public static ThunderObserver getInstance() {
        if (instance == null) {
            synchronized (ThunderObserver.class) {
                if (instance == null) {
                    instance = new ThunderObserver();
                }
            }
        }
        return instance;
    }

    public ThunderObserver() {
        listHelpers = new ArrayList<>();
        downloadListeners = new ArrayList<>();
        // Handler() with no Looper binds to the constructing thread's looper, so the first
        // getInstance must run on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // message 0 carries a task id in obj
                if (msg.what == 0) {
                    thunderProvider.getTask((String) msg.obj);
                }
            }
        };
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        thunderProvider.setListener(this);
    }

    /**
     * Both lists allow duplicates, so adding the same pair twice needs two removeListener calls.
     */
    public void addListener(IDownloadInterface downloadInterface, BaseListHelper listHelper) {
        this.listHelpers.add(listHelper);
        this.downloadListeners.add(downloadInterface);
    }

    public void removeListener(IDownloadInterface downloadInterface, BaseListHelper listHelper) {
        this.listHelpers.remove(listHelper);
        this.downloadListeners.remove(downloadInterface);
    }

    public class RetryMark {
    }

}
