package com.galvivo.base;

import java.util.Map;

/**
 * Fetches one page of a list: the list helper hands it the request and takes the response body
 * back through the callback.
 */
public interface INetworkRequestInterface {

    /**
     * The callback gets either this request's response body or its error.
     */
    void request(String url, Map<String, String> headers, Map<String, String> params,
                 INetworkRequestCallback responseCallback);
}
