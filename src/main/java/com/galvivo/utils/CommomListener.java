/*
 * Callback interfaces: one reporting a code with a result.
 */
package com.galvivo.utils;

public interface CommomListener {
    interface Callback {

        void onResult(int code, Object result);
    }

    interface Callback2 {

    }
}
