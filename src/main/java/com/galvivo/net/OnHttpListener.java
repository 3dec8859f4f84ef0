package com.galvivo.net;

import com.galvivo.net.event.NetExceptionEvent;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

import io.reactivex.FlowableSubscriber;

/**
 * Receives the result of one request. onSuccess gets the item; whatever it throws, and any error of
 * the request, goes to onFailure. onFailure returns true when it handled the failure; an unhandled
 * one is posted as a {@link NetExceptionEvent}.
 */
public abstract class OnHttpListener<T> implements FlowableSubscriber<T> {

    public abstract void onSuccess(T t) throws Throwable;

    /**
     * @return true when the failure was handled here
     */
    public boolean onFailure(Throwable throwable) {
        return false;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Asks for all items at once, so no backpressure limit applies.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable throwable) {
            // The subscription is not cancelled here, so later items still reach onSuccess.
            fail(throwable);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        fail(throwable);
    }

    private void fail(Throwable throwable) {
        if (!onFailure(throwable)) {
            // The code is always -1. The message is whatever the throwable holds and may be null.
            EventBus.getDefault().post(new NetExceptionEvent(-1, throwable.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }
}
