package com.galvivo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes its messages to an owner. The owner is held weakly, so a
 * pending message does not keep a closed screen alive; messages arriving after the owner is gone
 * are dropped.
 */
public class WorkHandler extends Handler {

    /** Receives the messages sent through a WorkHandler, on the main thread. */
    public interface IWorkHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IWorkHandler> owner;

    public WorkHandler(IWorkHandler owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IWorkHandler target = owner.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
