/*
 * Dialog that shows a source text and fills in its translation into the device language. withText
 * stores the text and calls translate(), which fills the views, takes the engine from the
 * overridable getEngineType and calls TranslateApi. The result is posted through UIHandlerUtils
 * before showTranslation touches the views, because it arrives on the network callback thread.
 * Engine types with supportApi show the result, and all others close the dialog.
 */
package com.galvivo.module.translate

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.dzxk.android.R
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.thread.UIHandlerUtils

open class TranslateDialog(context: Context) : Dialog(context, R.style.base_dialog) {
    /**
     * sourceText must be set before translate() reads it; because this runs after construction, a
     * subclass override of getEngineType already applies.
     */
    fun withText(werkstatt: String?): TranslateDialog {
        sourceText = werkstatt
        translate()
        return this
    }

    private var sourceText: String? = null

    init {
        setContentView(R.layout.translate_activity)
    }
    private fun dismissDialog(dst: String?) {
        dismiss()
    }

    private fun dismiss(v: View) {
        dismiss()
    }

    private fun showTranslation(type: ITranslateInterface.TranslateEngineType, from: String?, to: String?, dst: String?) {
        if (type.supportApi) {
            val dstTxt = findViewById<TextView>(com.galvivo.bird.R.id.H)
            dstTxt?.text = dst
        } else {
            dismissDialog(dst)
        }
    }

    private fun translate() {
        val type = getEngineType()
        val srcTxt = findViewById<TextView>(com.galvivo.bird.R.id.I)
        srcTxt?.text = sourceText ?: ""
        val dstTxt = findViewById<TextView>(com.galvivo.bird.R.id.H)
        dstTxt?.movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(com.galvivo.bird.R.id.z)?.setOnClickListener(::dismiss)
        val langLocale = CommonUtils.getLanguageCode(context)//获取本机语言
        // Locale codes become hyphenated, e.g. "en_US" gives "en-US". A code like "en_" becomes
        // "en-" and then, since it ends with "-", every hyphen is removed, giving "en".
        var langEng = langLocale.replace("_", "-")
        if (langEng.endsWith("-")) {
            langEng = langEng.replace("-", "")
        }
        TranslateApi.translate(type, "auto", langEng, sourceText, object : ITranslateInterface.OnTranslateListener {
            override fun onSuccess(
                engine: ITranslateInterface.TranslateEngineType,
                from: String?,
                to: String?,
                result: String
            ) {
                UIHandlerUtils.getInstance().post(Runnable {
                    showTranslation(engine, from, to, result)
                })
            }

            // Errors are ignored, so the dialog stays open with the target view unchanged.
            override fun onError(e: Exception?) {
            }
        })
    }

    open fun getEngineType(): ITranslateInterface.TranslateEngineType {
        return ITranslateInterface.TranslateEngineType.GOOGLE
    }

}
