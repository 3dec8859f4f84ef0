package com.galvivo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.net.OnHttpListener;

import java.lang.ref.WeakReference;

/**
 * An {@link OnHttpListener} bound to the screen that made the request (an Activity, a View, or any
 * other object): once that Activity has finished, the answer is dropped instead of reaching views
 * that are gone. Without an owner every answer is delivered.
 */
public abstract class OnHttpStateListener<T> extends OnHttpListener<T> {

    /**
     * Weak, so a pending request does not keep the screen alive.
     */
    private final WeakReference<Object> owner;

    public OnHttpStateListener() {
        owner = null;
    }

    public OnHttpStateListener(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void onNext(T t) {
        // An answer that is dropped reaches neither onNext nor onError.
        if (isOwnerAlive()) {
            super.onNext(t);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (isOwnerAlive()) {
            super.onError(throwable);
        }
    }

    private boolean isOwnerAlive() {
        if (owner == null) {
            return true;
        }
        Object o = owner.get();
        // A View is judged by its own context. Any other Context counts as alive only if it is an
        // Activity still running.
        Context context = o instanceof View ? ((View) o).getContext() : o instanceof Context ? (Context) o : null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // An owner that is no Activity counts as alive until it is collected.
        return o != null;
    }
}
