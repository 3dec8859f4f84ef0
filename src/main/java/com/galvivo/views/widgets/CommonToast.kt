package com.galvivo.views.widgets

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.galvivo.utils.GlobalApp

/**
 * Short messages for the user, shown as toasts on the main thread from any thread. Java calls the
 * static methods (CommonToast.showToast) or goes through getInstance(); Kotlin calls the object.
 */
object CommonToast {

    /**
     * Bound to the main looper, so posted toasts show on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getInstance(): CommonToast = this

    @JvmStatic
    fun showToast(text: String?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun show(text: String?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showSuccess(text: String?) {
        toast(text, Toast.LENGTH_SHORT)
    }

    /**
     * An error stays on screen longer than the other messages.
     */
    @JvmStatic
    fun showError(text: String?) {
        toast(text, Toast.LENGTH_LONG)
    }

    private fun toast(text: String?, duration: Int) {
        // On the main thread the toast shows at once; from any other thread it is posted and shows
        // after this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(GlobalApp.getAppContext(), text, duration).show()
        } else {
            mainHandler.post { Toast.makeText(GlobalApp.getAppContext(), text, duration).show() }
        }
    }
}
