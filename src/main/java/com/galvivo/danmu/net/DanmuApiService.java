package com.galvivo.danmu.net;

import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.net.BaseResult;
import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.api.StatisticApi;
import com.galvivo.net.interceptor.NetAuthInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.Interceptor;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The server's danmu calls: the danmu of an episode and sending one.
 */
public interface DanmuApiService {

    /**
     * Each call asks the shared Client for an api that carries the auth interceptor list.
     */
    static DanmuApiService getApi() {
        return Client.INSTANCE.createApi(Client.INTERCEPTORS, null);
    }

    /**
     * The danmu of movieId / movieKey between danmuStart and danmuEnd (seconds); exDanmuUrl asks
     * the server to add the third-party danmu of those pages.
     */
    @GET("/api/danmu/getMovieDanmuList.do")
    Flowable<BaseResult<ArrayList<DanmuResp>>> getDanmuList(@QueryMap Map<String, Object> params);

    /**
     * Body: movieId, movieKey, danmuContent, danmuTime, danmuAttrs, movieEpisode, movieName.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/danmu/addMovieDanmu.do")
    Flowable<BaseResult<String>> sendDanmu(@Body RequestBody body);

    final class Client extends IBaseApiClient<DanmuApiService, StatisticApi, DanmuApiService> {
        static final Client INSTANCE = new Client();
        /**
         * Shared by every getApi call. Anything added here reaches the apis made after that.
         */
        static final List<Interceptor> INTERCEPTORS = new ArrayList<>();

        static {
            // Filled once, when Client is first loaded.
            INTERCEPTORS.add(new NetAuthInterceptor());
        }
    }
}
