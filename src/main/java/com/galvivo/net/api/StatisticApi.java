package com.galvivo.net.api;

import com.galvivo.net.BaseResult;
import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.interceptor.NetAuthInterceptor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import okhttp3.Interceptor;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface of the statistics calls to the app's server.
 */
public interface StatisticApi {

    static StatisticApi getInstance() {
        // Null selects the API host. All callers share the one Client and its service.
        return Client.INSTANCE.createApi(Client.INTERCEPTORS, null);
    }

    /**
     * One show or click (action "show" or "click") of the app's own ad id.
     */
    @POST("/api/v2/statistic/adv")
    Flowable<BaseResult<Object>> reportAdv(@Query("id") int id, @Query("action") String action);

    final class Client extends IBaseApiClient<StatisticApi, StatisticApi, StatisticApi> {
        static final Client INSTANCE = new Client();
        static final List<Interceptor> INTERCEPTORS = new ArrayList<>();

        static {
            // Filled before any createApi call. Only the first list ever reaches the client.
            INTERCEPTORS.add(new NetAuthInterceptor());
        }
    }
}
