package com.galvivo.net;

import com.galvivo.exception.BaseException;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The thread switches every request goes through: the call runs on the IO pool and its answer is
 * delivered on the main thread.
 */
public class RxTransformer {

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        // The position of subscribeOn does not matter. observeOn comes last so that everything
        // downstream runs on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like {@link #applySchedulers()}, and hands on only the data of a {@link BaseResult}: a code
     * other than 200 fails the request with the server's message.
     */
    public static <T> FlowableTransformer<BaseResult<T>, T> unwrapResult() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .map(result -> {
                    // Runs on the IO thread.
                    if (result.getCode() != 200) {
                        throw new BaseException(result.getMessage());
                    }
                    // Null data makes RxJava 2's map fail with a NullPointerException, which
                    // reaches onError.
                    return result.getData();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
