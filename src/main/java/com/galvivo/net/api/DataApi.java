/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one GET or POST
 * path, its arguments become query parameters, header maps or a request body, and the response
 * arrives as an RxJava Flowable. Most methods type the reply as a BaseResult around the payload,
 * while getFeedbackList, the three drama list calls and getLiveList return their response classes
 * directly. Instances are obtained from BirdApiService.fetchDataApi.
 */
package com.galvivo.net.api;

import com.galvivo.net.BaseResult;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespCategory;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.net.data.RespProduct;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.net.data.RespUserAccount;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths that start with a slash replace any path in the base URL, while the two drama list paths
 * without one resolve beneath it. With a base path of /app/, api/v3/drama/list becomes
 * /app/api/v3/drama/list, but /api/v3/drama/list stays at the host root.
 */
public interface DataApi {

    @GET("/api/withdraw/address/getMyList")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<List<RespAccountAddress>>> getAddressList();

    @GET("/api/v2/account/getUserAccount")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<RespUserAccount>> getUserAccount();

    /**
     * The RequestBody is sent unchanged, so the caller chooses its content and its media type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/member/createOrder")
    Flowable<BaseResult<RespCreateOrder>> createOrder(@Body RequestBody body);

    /**
     * The id is sent as a query string; for example, id 7 requests
     * /api/withdraw/address/delete?id=7.
     */
    @GET("/api/withdraw/address/delete")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<RespAccountAddressDelete>> deleteAddress(@Query("id") int id);

    /**
     * 分享链接
     */
    @GET("/api/v1/getShareUrl.do")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<RespShareUrl>> getShareUrl(@Query("url") String url);

    /**
     * 申请提现
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/withdraw/apply")
    Flowable<BaseResult<String>> applyWithdraw(@Query("addrId") int addrId, @Query("coin") float coin);

    /**
     * Unlike the posts that take a raw RequestBody, RequestAddress is turned into the body by the
     * converter configured on the Retrofit instance.
     */
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    @POST("/api/withdraw/address/add")
    Flowable<BaseResult<String>> addAddress(@Body RequestAddress body);


    @GET("/api/v2/invite/getInviteCode")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<String>> getInviteCode(@Query("targetPhone") String phone);

    /**
     * 绑定邀请码
     */
    @POST("/api/v2/invite/bindConfirm")
    Flowable<BaseResult<String>> confirmInvite(@Query("code") String code);

    @GET("/api/v2/invite/getStatistic")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<RespStatistic>> getInviteStatistic();

    /**
     * Both values travel as query parameters; taskId 3 with type t gives ?taskId=3&type=t.
     */
    @GET("/api/task/submitRecord.do")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<String>> submitTaskRecord(@Query("taskId") int taskId, @Query("type") String type);

    /**
     * Returns RespFeedback itself rather than a BaseResult, so callers get no BaseResult wrapper
     * to check; feedbackId goes out as a query parameter.
     */
    @GET("/api/v1/feedback/getAllList")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<RespFeedback> getFeedbackList(@Query("feedbackId") int feedbackId);

    /**
     * 提交反馈
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v1/feedback/post")
    Flowable<BaseResult<String>> postFeedback(@Body RequestBody body);

    @GET("/api/v2/token")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<String>> getToken();

    /**
     * Every entry in the options map becomes a query parameter (its value's text); the header map
     * is added to the request.
     */
    @GET("/api/v3/drama/list")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<RespDrama> getDramaList(@QueryMap Map<String, Object> options, @HeaderMap Map<String, String> headers);

    /**
     * The options here take String values only, whereas getDramaList accepts Object values.
     */
    @GET("api/ex/v3/security/drama/list")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<RespDrama> getSecurityDramaList(@QueryMap Map<String, String> options, @HeaderMap Map<String, String> header);


    /**
     * The fixed page and randomEnable queries stay in the URL and pagesize is appended after them,
     * so 20 gives ...list?page=1&randomEnable=true&pagesize=20.
     */
    @GET("api/v3/drama/list?page=1&randomEnable=true")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<RespDrama> getRandomDramaList(@Query("pagesize") int pagesize);

    /**
     * The id is passed as text, so no number conversion happens before sending.
     */
    @GET("/api/v3/drama/getDetail")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<DramaBean>> getDrama(@Query("id") String i, @HeaderMap Map<String, String> headers);

    /**
     * orderBy=type_id is fixed in the path; only the headers vary from call to call.
     */
    @GET("/api/v3/drama/getCategory?orderBy=type_id")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<List<RespCategory>>> getDramaCategory(@HeaderMap Map<String, String> headers);

    @GET("/api/v2/member/getProducts")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<List<RespProduct>>> getProducts();

    /**
     * This is a POST with no body, query or header arguments.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/member/dailySign")
    Flowable<BaseResult<String>> dailySign();

    @GET("/api/v3/favorites/addFavorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<String>> addFavorite(@Query("vodId") String vodId);


    /**
     * Several favorites share the single favoriteIds string, and the caller decides how to join
     * them.
     */
    @GET("/api/v3/favorites/deleteFavorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<String>> deleteFavorites(@Query("favoriteIds") String favoriteIds);

    /**
     * Returns RespRoomWrapper unwrapped, and each options value is sent as its text, as in
     * getDramaList.
     */
    @GET("/api/live/getList.do")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<RespRoomWrapper> getLiveList(@QueryMap Map<String, Object> options, @HeaderMap Map<String, String> headers);

    /**
     * 电影评论内容
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/comment/getMovieCommentInfo.do")
    Flowable<BaseResult<String>> getMovieCommentInfo(@Query("movieId") int movieId, @Query("movieKey") String movieKey);

    /**
     * 电影评论
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/comment/addMovieComment.do")
    Flowable<BaseResult<String>> addMovieComment(@Body RequestBody body);

    /**
     * 评论顶
     */
    @GET("/api/comment/optMovieComment.do")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<String>> optMovieComment(@Query("type") int id, @Query("commentId") int comId, @Query("isUp") boolean isUp);

    /**
     * This POST carries only query parameters. The float score is sent as its decimal text, for
     * example 4.5f as score=4.5, and the reply's data is typed as a Float.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v3/drama/ratingMovie.do")
    Flowable<BaseResult<Float>> rateDrama(@Query("id") int id, @Query("type") int type, @Query("score") float score);

    /**
     * Fetches one room, typed as the nested DataBean of RespRoomWrapper, whereas getLiveList
     * returns the whole wrapper.
     */
    @GET("/api/live/get.do")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<BaseResult<RespRoomWrapper.DataBean>> getLive(@Query("id") int id, @HeaderMap Map<String, String> headers);


    /**
     * The reply's data is typed as a Boolean.
     */
    @GET("/api/v2/user/sendsms")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<BaseResult<Boolean>> sendSms(@Query("phone") String phone, @Query("type") String type);

    /**
     * This POST carries only the type and id query parameters.
     */
    @POST("/api/v3/drama/statistics")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<String>> postDramaStatistics(@Query("type") int type, @Query("id") int id);

    /**
     * A GET with id and type queries; the count arrives as a String, not a number.
     */
    @GET("/api/live/count")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<BaseResult<String>> getLiveCount(@Query("id") int id, @Query("type") int type);

}
