/*
 * Maps the requested engine type to an implementation and forwards the call, creating a new engine
 * instance on each translate.
 */
package com.galvivo.module.translate

object TranslateApi {
    private fun createEngine(type: ITranslateInterface.TranslateEngineType): ITranslateInterface? {
        return when(type) {
            ITranslateInterface.TranslateEngineType.GOOGLE -> GoogleTranslateImpl()
            ITranslateInterface.TranslateEngineType.BING -> TODO()
            ITranslateInterface.TranslateEngineType.BAIDU -> TODO()
            ITranslateInterface.TranslateEngineType.DEEPL -> TODO()
        }
    }

    fun translate(engine: ITranslateInterface.TranslateEngineType, from: String?, to: String?, src: String?, listener: ITranslateInterface.OnTranslateListener?) {
        // The type is passed through unchanged so that the listener's onSuccess receives it.
        createEngine(engine)?.translate(engine, from, to, src, listener)
    }
}
