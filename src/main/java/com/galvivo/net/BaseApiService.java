package com.galvivo.net;

import com.galvivo.global.GlobalConfigModel;
import com.galvivo.net.api.StatisticApi;
import com.galvivo.net.interceptor.NetAuthInterceptor;
import com.galvivo.net.resp.UploadResp;
import com.galvivo.net.resp.VersionInfoResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app server's common calls (config, version, upload, watch history) and plain GETs of any
 * path or URL, answered as text.
 */
public interface BaseApiService {

    static BaseApiService getInstance() {
        // Every call builds the API through Client.INSTANCE with INTERCEPTORS.
        return Client.INSTANCE.createApi(Client.INTERCEPTORS, null);
    }

    /**
     * A GET of url (a path on the API host, or a full URL) with the given headers and query
     * parameters; the answer's body as text.
     */
    @GET
    Flowable<String> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * A leading "/" resolves against the host of the base URL, dropping any path of the base URL.
     */
    @GET("/api/v2/config/global")
    Flowable<BaseResult<GlobalConfigModel>> getGlobalConfig();

    /**
     * The newest version for the installed versionCode and channel.
     */
    @GET("/api/v2/app/version")
    Flowable<BaseResult<VersionInfoResp>> getVersionInfo(@Query("versionCode") int versionCode, @Query("channel") String channel);

    /**
     * This answer is UploadResp itself, not wrapped in BaseResult.
     */
    @Multipart
    @POST("/api/v2/upload/image")
    Flowable<UploadResp> uploadImage(@Part MultipartBody.Part file);

    @GET("/api/v3/history/list")
    Flowable<BaseResult<Object>> getHistory(@QueryMap Map<String, String> params);

    @POST("/api/v3/history/sync")
    Flowable<BaseResult<Object>> syncHistory(@Body RequestBody body);

    /**
     * A delete that is sent as a GET, with its parameters in the query.
     */
    @GET("/api/v3/history/delete")
    Flowable<BaseResult<Object>> deleteHistory(@QueryMap Map<String, String> params);

    final class Client extends IBaseApiClient<BaseApiService, StatisticApi, BaseApiService> {
        static final Client INSTANCE = new Client();
        /**
         * The interceptors are filled once when Client loads and are shared by every API built.
         */
        static final List<Interceptor> INTERCEPTORS = new ArrayList<>();

        static {
            INTERCEPTORS.add(new NetAuthInterceptor());
        }
    }
}
