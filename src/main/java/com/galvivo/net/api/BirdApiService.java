/*
 * Builds DataApi instances for the rest of the app through one shared BirdApiService, whose
 * constructor puts a NetAuthInterceptor into the list that fetchDataApi hands to the base class's
 * createApi. getDataApi first resolves the shared instance and then calls fetchDataApi.
 */
package com.galvivo.net.api;

import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.interceptor.NetAuthInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class BirdApiService extends IBaseApiClient<DataApi, StatisticApi, DataApi> {

    public static DataApi getDataApi() {
        return getInstance().fetchDataApi();
    }

    /**
     * The field initializer runs before the constructor body, so the list already exists when the
     * constructor adds to it.
     */
    private List<Interceptor> interceptors = new ArrayList<>();

    public static BirdApiService getInstance() {
        if (SingleHolder.instance == null) {
            synchronized (IBaseApiClient.class) {
                if (SingleHolder.instance == null)
                    SingleHolder.instance = new BirdApiService();
            }
        }
        return SingleHolder.instance;
    }

    public DataApi fetchDataApi() {
        return super.createApi(interceptors, null);
    }

    private BirdApiService() {
        interceptors.add(new NetAuthInterceptor());
    }

    private static class SingleHolder {
        static BirdApiService instance = new BirdApiService();
    }
}
