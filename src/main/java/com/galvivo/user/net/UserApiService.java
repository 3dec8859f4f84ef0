package com.galvivo.user.net;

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
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user account calls of the app's server. Requests carry the user token (NetAuthInterceptor).
 */
public interface UserApiService {

    static UserApiService getInstance() {
        // Every API built here shares the one Client and its interceptor list.
        return Client.INSTANCE.createApi(Client.INTERCEPTORS, null);
    }

    /**
     * body: {"username", "password"}.
     */
    @POST("/api/v2/user/login")
    Flowable<BaseResult<UserModel>> login(@Body RequestBody body);

    /**
     * body: {"username", "password"}.
     */
    @POST("/api/v2/user/register")
    Flowable<BaseResult<Object>> register(@Body RequestBody body);

    /**
     * Logs in with the code the server sent by SMS (DataApi.sendSms); an unknown phone gets a new
     * account.
     */
    @POST("/api/v2/user/loginByPhone")
    Flowable<BaseResult<UserModel>> loginByPhone(@Query("phone") String phone, @Query("code") String code, @Query("type") String type);

    /**
     * Changes the given fields (nickname, email, password, avatar) of the logged-in user.
     */
    @POST("/api/v2/user/edit")
    Flowable<BaseResult<UserModel>> editUser(@Body Map<String, String> fields);

    @GET("/api/v2/user/getUserInfo")
    Flowable<BaseResult<UserModel>> getUserInfo();

    final class Client extends IBaseApiClient<UserApiService, StatisticApi, UserApiService> {
        static final Client INSTANCE = new Client();
        static final List<Interceptor> INTERCEPTORS = new ArrayList<>();

        static {
            // Added once in the static block, so every call made through this Client carries the
            // user token.
            INTERCEPTORS.add(new NetAuthInterceptor());
        }
    }
}
