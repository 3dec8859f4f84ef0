package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cookie part of the token payload: the Set-Cookie header values under headers.list.
 */
public class TokenCookieModel {
    @SerializedName("headers")
    private HeadersBean headers;

    public HeadersBean getHeaders() {
        return headers;
    }

    public static class HeadersBean {
        @SerializedName("list")
        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
