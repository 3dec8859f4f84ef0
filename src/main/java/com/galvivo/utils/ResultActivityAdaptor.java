package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts activities for a result with a callback instead of a request code: each start gets its
 * own code, and the activity's onActivityResult hands the result to the callback that asked.
 */
public class ResultActivityAdaptor {

    public interface ResultActivityListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /** Codes handed out here start high, away from codes the activity uses itself. */
    private static final int FIRST_REQUEST_CODE = 0x4000;

    private final Activity activity;
    private final SparseArray<ResultActivityListener> listeners = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public ResultActivityAdaptor(Activity activity) {
        this.activity = activity;
    }

    public void startActivityForResult(Intent intent, ResultActivityListener listener) {
        int requestCode = nextRequestCode++;
        listeners.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Passes a result to its callback once; codes this adaptor did not hand out are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultActivityListener listener = listeners.get(requestCode);
        if (listener != null) {
            listeners.remove(requestCode);
            listener.onResult(requestCode, resultCode, data);
        }
    }
}
