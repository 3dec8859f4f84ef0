package com.galvivo.net.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the shared request values of {@link BaseParamsMap} (the user token under "token") to each
 * request as headers, so the server knows who asks.
 */
public class NetAuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces a header of the same name already on the request, so the shared values
        // win over values set for one call.
        for (Map.Entry<String, String> entry : BaseParamsMap.getParams().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
