package com.galvivo.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks host names the way the platform does by default.
 */
public class DefaultHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The platform default is read on every call, so a default set later is used too.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
