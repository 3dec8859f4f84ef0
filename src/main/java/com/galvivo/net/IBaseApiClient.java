package com.galvivo.net;

import com.galvivo.net.interceptor.HttpLoggingPrinter;
import com.galvivo.net.url.UrlManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service A (the first type argument of the subclass) over OkHttp with the
 * RxJava2 adapter and Gson; an answer asked for as a plain String is handed over as its text. The
 * service is kept and built again only when the base URL changes.
 *
 * @param <A> the Retrofit interface this client builds
 * @param <B> further service types a subclass names; only A is built here
 * @param <C> as B
 */
public abstract class IBaseApiClient<A, B, C> {

    /**
     * Returns a converter only for a String return type, so the raw body text reaches the caller.
     * Returning null for any other type lets Retrofit try the next factory, Gson. It must be added
     * before Gson, which accepts every type.
     */
    private static final Converter.Factory STRING_CONVERTER = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
        }
    };

    private final Class<A> apiClass;
    private OkHttpClient client;
    private String builtFor;
    private A api;

    @SuppressWarnings("unchecked")
    protected IBaseApiClient() {
        // Works only for a direct subclass that names A as a plain class. A raw subclass, or a
        // parameterized type argument, throws ClassCastException here when the subclass is
        // constructed.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        apiClass = (Class<A>) type;
    }

    /**
     * The service on baseUrl, or on the API host ({@link UrlManager#getApiHost()}) when baseUrl is
     * null. The interceptors are those of the first call; they run before the logging printer.
     */
    public synchronized A createApi(List<Interceptor> interceptors, String baseUrl) {
        String url = baseUrl != null ? baseUrl : UrlManager.getApiHost();
        // Retrofit's builder rejects a base URL without a trailing slash. Adding it also makes "x"
        // and "x/" compare equal below.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // The client is built once. Interceptor lists passed on later calls are ignored.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Added after the caller's interceptors, so it sees the request as they left it.
            builder.addInterceptor(new HttpLoggingPrinter())
                    .addNetworkInterceptor(CacheManager.CACHE_CONTROL)
                    .cache(CacheManager.getCache());
            client = builder.build();
        }
        // Same URL reuses the service. A different URL builds a new one on the same client, and
        // the previous service is dropped.
        if (api == null || !url.equals(builtFor)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(STRING_CONVERTER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(apiClass);
            builtFor = url;
        }
        return api;
    }
}
