/*
 * Contract for translation engines: an enum of engine types flagged by supportApi (true only for
 * GOOGLE), a listener for a result or an error, and a single translate call.
 */
package com.galvivo.module.translate

interface ITranslateInterface {
    interface OnTranslateListener {
        fun onSuccess(type: TranslateEngineType, from: String?, to: String?, dst: String)
        fun onError(e: Exception?)
    }
    enum class TranslateEngineType(var supportApi: Boolean = false) {
        GOOGLE(true),
        BING(false),
        BAIDU(false),
        DEEPL(false)
    }

    fun translate(type: TranslateEngineType, from: String?, to: String?, src: String?, listener: OnTranslateListener?)
}
