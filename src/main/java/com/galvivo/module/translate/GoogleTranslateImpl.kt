/*
 * Sends one asynchronous GET per call to translate_a/single on UrlManager's API host and reports
 * through the listener. The body is parsed as nested JSON arrays, and the text of each segment is
 * concatenated. A missing body, bad JSON, a network failure or an empty result all go to onError.
 * The callbacks come from OkHttp's enqueue, so they run on its worker thread, not on the caller's
 * thread.
 */
package com.galvivo.module.translate

import com.galvivo.net.url.UrlManager
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

class GoogleTranslateImpl : ITranslateInterface {
    override fun translate(
        engine: ITranslateInterface.TranslateEngineType,
        from: String?,
        to: String?,
        src: String?,
        listener: ITranslateInterface.OnTranslateListener?
    ) {
        // Only src is URL-encoded as UTF-8; from and to are inserted as given.
        val url = "${UrlManager.getApiHost()}/translate_a/single?client=gtx&sl=$from&tl=$to&dt=t&q=${URLEncoder.encode(src, "UTF-8")}"
        val client: OkHttpClient = OkHttpClient() //创建OkHttpClient对象。
        val request: Request = Request.Builder()
            .url(url)
            .get()
            .build()
        val call: Call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e)
            }
            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val body = response.body()?.string()
                if (body == null) {
                    listener?.onError(null)
                } else {
                    try {
                        // Element 0 of the top-level array holds one array per segment, and
                        // element 0 of each is that segment's text. For example,
                        // [[["a",…],["b",…]]] joins to "ab".
                        val json = JSONArray(body).getJSONArray(0)
                        var result = ""
                        for (i in 0 until json.length()) {
                            result += json.getJSONArray(i).get(0)
                        }
                        // Empty joined results are reported as errors, not successes.
                        if (result.isNotEmpty()) {
                            listener?.onSuccess(engine, from, to, result)
                        } else {
                            listener?.onError(null)
                        }
                    } catch (e: JSONException) {
                        listener?.onError(e)
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
