/*
 * Dialog variant fixed to the Google engine, with a static helper that builds it, starts
 * translating content and shows it.
 */
package com.galvivo.module.translate

import android.content.Context

class TranslateDialogGoogle(context: Context) : TranslateDialog(context) {
    override fun getEngineType(): ITranslateInterface.TranslateEngineType {
        return ITranslateInterface.TranslateEngineType.GOOGLE
    }

    companion object {
        @JvmStatic
        fun showGoogleDialog(context: Context, content: String) {
            TranslateDialogGoogle(context).withText(content).show()
        }
    }
}
