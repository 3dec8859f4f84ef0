package com.galvivo.adv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.utils.utils.GsonHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's own ads: the ads of every ad position, loaded from the server once per run and then
 * handed out by position. Calls and answers run on the main thread.
 */
public class AdvManager {

    /**
     * Receives the data of one position; null when the position has no ads or the list could not
     * be loaded.
     */
    public interface OnAdvDataListener {
        void onAdvDataLoaded(AdvDataModel model);
    }

    private static final String ADV_LIST_PATH = "/api/v2/adv/list";

    private static final AdvManager instance = new AdvManager();

    /**
     * Position -> data; null until the list has been loaded.
     */
    private Map<Integer, AdvDataModel> advData;
    private String downloadPageUrl = "";
    private boolean loading;
    /**
     * Requests waiting for the list.
     */
    private final List<Request> waiting = new ArrayList<>();

    private static class Request {
        final Context context;
        final int position;
        final OnAdvDataListener listener;

        Request(Context context, int position, OnAdvDataListener listener) {
            this.context = context;
            this.position = position;
            this.listener = listener;
        }
    }

    /**
     * The answer of the ad list call.
     */
    static class AdvListModel {
        @SerializedName("downloadPageUrl")
        String downloadPageUrl;
        @SerializedName("list")
        List<AdvDataModel> list;
    }

    public static AdvManager getInstance() {
        return instance;
    }

    /**
     * The page that offers the app of a download ad (its URL goes as the downloadUrl parameter).
     */
    public String getDownloadPageUrl() {
        return downloadPageUrl;
    }

    /**
     * Answers later on the main thread, never inside the call: soon when the list is loaded,
     * otherwise once it is. A failed load answers null and the next request tries again.
     */
    public void loadAdvData(Context context, int position, OnAdvDataListener listener) {
        // Queued before either branch, so both the loaded path and the loading path answer it
        // through answerWaiting.
        waiting.add(new Request(context, position, listener));
        if (advData != null) {
            // Posted rather than called, so the listener never runs inside this call. One post
            // answers every queued request.
            new Handler(Looper.getMainLooper()).post(this::answerWaiting);
        } else {
            // If a load is already running, fetch returns at once and this request waits for that
            // same load.
            fetch();
        }
    }

    /**
     * Answers only when the list is already loaded; otherwise starts loading it for a later request
     * and answers nothing.
     */
    public void peekAdvData(int position, OnAdvDataListener listener) {
        if (advData != null) {
            // This answers inside the call, unlike loadAdvData. Nothing is queued, so no answer
            // comes once the load ends.
            listener.onAdvDataLoaded(advData.get(position));
        } else {
            fetch();
        }
    }

    /**
     * Drops the requests of a closing screen, so no answer reaches its views.
     */
    public void release(Activity activity) {
        Iterator<Request> it = waiting.iterator();
        while (it.hasNext()) {
            // Compared by identity: only requests made with this activity as their context are
            // dropped.
            if (it.next().context == activity) {
                it.remove();
            }
        }
    }

    private void fetch() {
        // Keeps at most one list call running at a time.
        if (loading) {
            return;
        }
        loading = true;
        BaseApiService.getInstance().get(ADV_LIST_PATH, new HashMap<>(), new HashMap<>())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String text) {
                        BaseResult<AdvListModel> result = GsonHelper.getInstance()
                                .fromJson(text, new TypeToken<BaseResult<AdvListModel>>() {
                                }.getType());
                        // A non-success answer leaves advData null, so waiting requests get null
                        // and the next request fetches again.
                        if (result.isSuccess()) {
                            Map<Integer, AdvDataModel> data = new HashMap<>();
                            for (AdvDataModel model : result.getData().list) {
                                // When two models share a position, the later one wins.
                                data.put(model.getPosition(), model);
                            }
                            downloadPageUrl = result.getData().downloadPageUrl;
                            // Swapped in whole after it is built, so readers never see a
                            // half-filled map.
                            advData = data;
                        }
                        loading = false;
                        answerWaiting();
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        loading = false;
                        answerWaiting();
                        return true;
                    }
                });
    }

    private void answerWaiting() {
        // The copy lets a listener queue new requests while these are answered, without changing
        // the list being iterated.
        List<Request> requests = new ArrayList<>(waiting);
        waiting.clear();
        for (Request request : requests) {
            // Null when the load failed or the position has no entry.
            request.listener.onAdvDataLoaded(advData != null ? advData.get(request.position) : null);
        }
    }
}
