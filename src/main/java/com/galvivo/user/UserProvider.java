/*
 * Keeps the signed-in user's state in shared preferences and drives the account network calls. The
 * request methods send a call through UserApiService on RxTransformer's schedulers. On a 200
 * result they write the token, username or cached UserModel through the save methods, let
 * initToken copy the stored token into BaseParamsMap's "token" entry, post a UserEvent on the
 * default EventBus, and notify the caller's listener last. isLogin, getUser and getUserDetail read
 * back the same three preference keys, and logout clears them. getInstance registers a provider
 * with ComponentManager on first use and returns the registered one afterwards.
 */
package com.galvivo.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvivo.annotation.NotProguard;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.interceptor.BaseParamsMap;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserApiService;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@NotProguard
public class UserProvider implements IUserProvider {

    /**
     * Preference keys under which PreferencesUtils stores the token, the cached UserModel and the
     * username; every getter and saver in this class reads or writes only these three keys.
     */
    private String USER_CACHE_TOKEN       = "cache_token";
    private String CACHE_USER_INFO        = "user_cache";
    private String USER_CACHE_USERNAME    = "cache_username";

    /**
     * Returns the provider registered with ComponentManager under IUserProvider. If none is there,
     * it registers a new UserProvider first and reads it back, so callers always get the
     * registered object. If a different IUserProvider implementation is registered, the cast
     * throws ClassCastException.
     */
    public static UserProvider getInstance() {
        IUserProvider userProvider = ComponentManager.getInstance().getProvider(IUserProvider.class);
        if (userProvider != null) return (UserProvider) userProvider;
        ComponentManager.getInstance().registerProvider(new UserProvider());
        return (UserProvider) ComponentManager.getInstance().getProvider(IUserProvider.class);
    }


    @Override
    public void init(Context context) {
    }

    /**
     * Posts the credentials as a request body. On success the order is token save, token
     * activation, username save, event, then the caller's listener, so the listener already sees
     * the new token in preferences and in BaseParamsMap.
     */
    private void requestLogin(final String username, String password, final OnHttpListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        UserApiService.getInstance().login(NetHelper.createRequestBody(params))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<UserModel>>() {
                    @Override
                    public void onSuccess(BaseResult<UserModel> userModelBaseResult) throws Throwable {
                        // A non-200 result throws here, before the token or username is stored and
                        // before any event is posted.
                        if (userModelBaseResult.getCode() != 200) {
                            throw new BaseException(userModelBaseResult.getMessage());
                        }
                        UserModel user = userModelBaseResult.getData();
                        // The token is saved only when both the data and its user are present; the
                        // username below is saved from the argument either way.
                        if (user != null) {
                            UserResp.UserBean userBean = user.getUser();
                            if (userBean != null) {
                                String userToken = userBean.getToken();
                                saveToken(userToken);
                                initToken(userToken);
                            }
                        }
                        saveUsername(username);
                        EventBus.getDefault().post(new UserEvent(1));
                        if (listener != null) listener.onSuccess(userModelBaseResult);
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        if (listener != null) {
                            return listener.onFailure(throwable);
                        }
                        return true;
                    }
                });
    }

    /**
     * Registration stores nothing locally: on a 200 result it only posts UserEvent 2 and forwards
     * the result. Without a listener, onFailure answers false, while the other requests here
     * answer true.
     */
    private void requestRegister(String name, String password, final OnHttpListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", password);
        UserApiService.getInstance().register(NetHelper.createRequestBody(params))
                .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<Object>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                if (listener != null) {
                    return listener.onFailure(throwable);
                }
                return false;
            }

            @Override
            public void onSuccess(BaseResult<Object> baseResult) throws Throwable {
                if (baseResult.getCode() != 200) {
                    throw new BaseException(baseResult.getMessage());
                }
                EventBus.getDefault().post(new UserEvent(2));
                if (listener != null) listener.onSuccess(baseResult);
            }
        });
    }

    /**
     * Sends the map as given. On a 200 result the returned UserModel replaces the cached one, the
     * stored token is re-applied to BaseParamsMap, and UserEvent 4 is posted before the caller is
     * told.
     */
    public void editUser(Map<String, String> map, final OnHttpListener<BaseResult<UserModel>> onHttpListener) {
        UserApiService.getInstance().editUser(map).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                if (onHttpListener != null) {
                    return onHttpListener.onFailure(throwable);
                }
                return true;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> userModelBaseResult) throws Throwable {
                if (userModelBaseResult.getCode() != 200) {
                    throw new BaseException(userModelBaseResult.getMessage());
                }
                // saveUserInfo ignores null, so a 200 result with no data keeps the old cache.
                saveUserInfo(userModelBaseResult.getData());
                initToken();
                EventBus.getDefault().post(new UserEvent(4));
                if (onHttpListener != null) onHttpListener.onSuccess(userModelBaseResult);
            }
        });
    }

    public String getUnicodeOrCreate() {
        return CommonUtils.getUniqueId();
    }

    /**
     * Never returns null. When isLogin is false a fresh empty bean is returned, and when it is
     * true isLogin has already checked that the cached user is non-null.
     */
    public UserResp.UserBean getUser() {
        if (isLogin()) {
            return getUserInfo().getUser();
        } else {
            return new UserResp.UserBean();
        }
    }

    public UserResp.UserDetailBean getUserDetail() {
        if (isLogin()) {
            return getUserInfo().getUserDetail();
        } else {
            return new UserResp.UserDetailBean();
        }
    }

    /**
     * Returns null when nothing is cached under the user-info key, for example after logout.
     */
    public UserModel getUserInfo() {
        return PreferencesUtils.getObject(GlobalApp.context, CACHE_USER_INFO, UserModel.class, null);
    }

    @Override
    public String getUserInfoJson() {
        // Yields pretty-printed JSON of the cached model, or null when there is none.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        UserModel userModel = this.getUserInfo();
        return userModel == null ? null : gson.toJson(userModel);
    }

    public String getUserToken() {
        return PreferencesUtils.getObject(GlobalApp.context, USER_CACHE_TOKEN, String.class, null);
    }

    public String getUsername() {
        return PreferencesUtils.getObject(GlobalApp.context, USER_CACHE_USERNAME, String.class, null);
    }

    /**
     * Re-applies whatever token is stored, so BaseParamsMap follows preferences after the cache
     * changes.
     */
    public void initToken() {
        initToken(getUserToken());
    }

    @Override
    public boolean isLogin() {
        // UserModel is assignable to UserResp here. Logged in means all three hold: a cached
        // model, a non-null user inside it, and a token that is neither null nor empty, so
        // logout's empty token reads as logged out.
        UserResp userInfo = getUserInfo();
        String userToken = getUserToken();
        return !(userInfo == null || userInfo.getUser() == null || TextUtils.isEmpty(userToken));
    }

    /**
     * Token and username are overwritten with empty strings rather than removed, so after logout
     * getUserToken and getUsername return "" instead of null. The shared "token" param is dropped
     * directly, matching what initToken does for an empty token.
     */
    public void logout() {
        PreferencesUtils.remove(GlobalApp.context, CACHE_USER_INFO);
        saveToken("");
        saveUsername("");
        BaseParamsMap.removeParam("token");
        EventBus.getDefault().post(new UserEvent(5));
    }

    public void register(String username, String password, OnHttpListener listener) {
        requestRegister(username, password, listener);
    }

    /**
     * Only non-empty arguments are sent, so with all three empty editUser receives an empty map.
     */
    public void requestBindPassword(String email, String password, String nickName, final OnHttpListener listener) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(email)) params.put("email", email);
        if (!TextUtils.isEmpty(password)) params.put("password", password);
        if (!TextUtils.isEmpty(nickName)) params.put("nickname", nickName);
        editUser(params, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                if (listener != null) {
                    return listener.onFailure(throwable);
                }
                return true;
            }

            // editUser has already stored the data, re-applied the token and posted UserEvent 4
            // before this runs; this callback repeats the store and then posts UserEvent 1.
            @Override
            public void onSuccess(BaseResult<UserModel> userModelBaseResult) throws Throwable {
                if (userModelBaseResult.getCode() != 200) {
                    throw new BaseException(userModelBaseResult.getMessage());
                }
                saveUserInfo(userModelBaseResult.getData());
                initToken();
                EventBus.getDefault().post(new UserEvent(1));
                if (listener != null) listener.onSuccess(userModelBaseResult);
            }
        });
    }

    public void requestLoginByEmail(String email, String password, boolean uncode, OnHttpListener listener) {

    }

    public void requestLoginByName(String name, String password, OnHttpListener listener) {
        requestLogin(name, password, listener);
    }

    public void requestLoginByPhone(String phone, String code, String type, final OnHttpListener listener) {
        UserApiService.getInstance().loginByPhone(phone, code, type)
                .compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                if (listener != null) {
                    return listener.onFailure(throwable);
                }
                return true;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> baseResult) throws Throwable {
                if (baseResult.getCode() != 200) {
                    throw new BaseException(baseResult.getMessage());
                }
                // The token and the username come with the user, as in requestLogin.
                saveUserInfo(baseResult.getData());
                // A missing user leaves the previous token and username in place, and initToken
                // below then re-applies that older token.
                if (baseResult.getData() != null && baseResult.getData().getUser() != null) {
                    saveToken(baseResult.getData().getUser().getToken());
                    saveUsername(baseResult.getData().getUser().getUsername());
                }
                initToken();
                EventBus.getDefault().post(new UserEvent(1));
                if (listener != null) {
                    listener.onSuccess(baseResult);
                }
            }
        });
    }

    public void requestLoginByUncode(String uncode, boolean create, OnHttpListener listener) {
        DLog.d("正在登陆");
    }

    public void requestRegisterByUncode(String uncode, OnHttpListener listener) {

    }


    /**
     * Null becomes an empty string, so the stored token is always a String, and isLogin treats it
     * as absent.
     */
    public void saveToken(String token) {
        if (token == null) token = "";
        PreferencesUtils.putObject(GlobalApp.context, USER_CACHE_TOKEN, token, null);
    }

    /**
     * A null model is ignored rather than clearing the cache; only logout removes it.
     */
    public void saveUserInfo(UserModel user) {
        if (user == null) return;
        PreferencesUtils.putObject(GlobalApp.context, CACHE_USER_INFO, user, null);
    }

    private void saveUsername(String username) {
        if (username == null) username = "";
        PreferencesUtils.putObject(GlobalApp.context, USER_CACHE_USERNAME, username, null);
    }

    /**
     * A non-200 result does not throw here. It builds a BaseException from the server message,
     * hands it straight to the listener's onFailure, and stores nothing.
     */
    public void updateUserInfo(final OnHttpListener listener) {
        UserApiService.getInstance().getUserInfo().compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                if (listener != null) {
                    return listener.onFailure(throwable);
                }
                return true;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> userModelBaseResult) throws Throwable {
                if (userModelBaseResult.getCode() == 200) {
                    saveUserInfo(userModelBaseResult.getData());
                    initToken();
                    EventBus.getDefault().post(new UserEvent(4));
                    if (listener != null) {
                        listener.onSuccess(userModelBaseResult);
                    }
                } else {
                    BaseException throwable = new BaseException(userModelBaseResult.getMessage());
                    if (listener != null) {
                        listener.onFailure(throwable);
                    }
                }
            }
        });
    }

    /**
     * An empty or null token removes the "token" entry from BaseParamsMap; any other value sets
     * it, replacing the previous one.
     */
    public void initToken(String userToken) {
        if (TextUtils.isEmpty(userToken)) {
            BaseParamsMap.removeParam("token");
        } else {
            BaseParamsMap.putParam("token", userToken);
        }
    }
}
