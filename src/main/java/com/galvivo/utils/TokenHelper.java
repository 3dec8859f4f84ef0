/*
 * Fetches a JWT from the data API, stores it in shared preferences, connects the chat provider
 * with it and copies cookies carried in the token payload into the WebView CookieManager for the
 * configured forum API URL. refreshToken syncs the already saved cookies first, then skips the
 * request unless the forum setting is enabled. On a 401 it schedules another refresh through the
 * Handler two seconds later and counts retryCount down. After a new payload is saved, syncCookies
 * runs again so WebViews see the new cookies.
 */
package com.galvivo.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigBbsSetting;
import com.galvivo.net.data.TokenCookieModel;
import com.galvivo.net.data.TokenModel;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

public class TokenHelper {
    /**
     * The check comes before the decrement: at 3, 2, 1 and 0 a retry is scheduled, and at -1 it
     * stops, so four delayed retries per instance; success never resets it.
     */
    private int retryCount = 3;
    /**
     * Bound to the looper of the thread that creates the helper; message 0 is the delayed retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshToken();
            }
        }
    };

    /**
     * Returns quietly when the forum setting, its API URL, the saved cookie JSON or its parse
     * result is missing; any exception is printed and swallowed.
     */
    private void syncCookies() {
        try {
            TokenModel tokenModel = TokenModel.load();
            ConfigBbsSetting configBbsSetting = ConfigBbsSetting.load();
            if (configBbsSetting == null || TextUtils.isEmpty(configBbsSetting.getApiUrl())) {
                return;
            }

            if (tokenModel == null || TextUtils.isEmpty(tokenModel.getCookie())) {
                return;
            }

            TokenCookieModel cookieModel = GsonHelper.getInstance().fromJson(tokenModel.getCookie(), TokenCookieModel.class);
            if (cookieModel == null) {
                return;
            }

            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager.createInstance(GlobalApp.getContext());

            // Session cookies are cleared before new ones are set, with flush from Lollipop on and
            // CookieSyncManager before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }

            cookieManager.setAcceptCookie(true);
            if (cookieModel.getHeaders() == null) {
                return;
            }

            List<String> headerList = cookieModel.getHeaders().getList();
            for (int i = 0; i < headerList.size(); i++) {
                // Each stored header string is set as a cookie for the API URL with the "HttpOnly"
                // text removed.
                cookieManager.setCookie(configBbsSetting.getApiUrl(), headerList.get(i).replace("HttpOnly", ""));
            }
            CookieSyncManager.getInstance().sync();
            DLog.e("TokenHelper", String.format("get cookie info %s", cookieManager.getCookie(configBbsSetting.getApiUrl())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshToken() {
        syncCookies();

        ConfigBbsSetting configBbsSetting = ConfigBbsSetting.load();
        if (configBbsSetting == null || configBbsSetting.getEnable() == null || !configBbsSetting.getEnable()) {
            return;
        }

        BirdApiService.getDataApi().getToken().compose(RxTransformer.applySchedulers()).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> t) {
                if (t.getCode() == 200) {
                    DefaultSPTools.getInstance().putString("JwtToken", t.getData());
                    applyTokenToProvider();
                    String jwtToken = t.getData();
                    // A JWT has three dot-separated parts; the middle one is the URL-safe Base64
                    // JSON payload parsed as a TokenModel, and with fewer than three parts nothing
                    // is saved.
                    String[] arr = jwtToken.split("\\.");
                    if (arr.length > 2) {
                        String base64Body = arr[1];
                        String body = new String(Base64.decode(base64Body, Base64.URL_SAFE));
                        TokenModel tokenModel = GsonHelper.getInstance().fromJson(body, TokenModel.class);
                        if (tokenModel != null) {
                            tokenModel.save();
                            syncCookies();
                        }
                    }
                } else if (t.getCode() == 401) {
                    if (retryCount < 0) {
                        return;
                    }

                    // Clearing pending messages first keeps at most one retry queued.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 2000);
                    retryCount--;
                }
            }
        });
    }

    /**
     * Connects the chat provider with the stored token; returns false when no provider is
     * registered or no token is saved.
     */
    public boolean applyTokenToProvider() {

        IChatProvider chatProvider = ComponentManager.getInstance().getProvider(IChatProvider.class);

        if (chatProvider != null) {
            String jwtToken = DefaultSPTools.getInstance().getString("JwtToken", "");
            if (!TextUtils.isEmpty(jwtToken)) {
                chatProvider.connect(jwtToken);
                return true;
            }
        }

        return false;
    }
}
