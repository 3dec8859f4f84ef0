package com.galvivo.base;

/**
 * Receives the outcome of one {@link INetworkRequestInterface} request.
 */
public interface INetworkRequestCallback {

    /**
     * body is the raw response text, which parseListData turns into items.
     */
    void onSuccess(String body);

    void onFailure(Throwable error);
}
