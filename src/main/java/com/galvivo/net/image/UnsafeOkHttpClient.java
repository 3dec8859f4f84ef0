package com.galvivo.net.image;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Clients for outside addresses (image and play URLs) whose certificates are not checked. Host
 * names are checked by {@link #hostnameVerifier}, which the app sets at start; while it is null
 * every host passes.
 */
public class UnsafeOkHttpClient {

    public static HostnameVerifier hostnameVerifier;

    public static OkHttpClient.Builder newBuilder() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // If the TLS setup throws, the error is only printed and the builder keeps OkHttp's
        // default socket factory and certificate checks.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The verifier is read once, when the builder is made. A client built before
        // hostnameVerifier is set keeps passing every host after it is set.
        HostnameVerifier verifier = hostnameVerifier;
        builder.hostnameVerifier(verifier != null ? verifier : (host, session) -> true);
        return builder;
    }
}
