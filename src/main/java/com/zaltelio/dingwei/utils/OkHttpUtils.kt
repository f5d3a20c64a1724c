/*
 * One shared OkHttpClient sends JSON POSTs asynchronously. postJson reduces each outcome to either
 * a parsed JSONObject or an error text. answer posts that value to the main looper and picks
 * onSuccess or onError by its type.
 */
package com.zaltelio.dingwei.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** 一个 OkHttpClient；回调都在主线程 */
class OkHttpUtils private constructor() {
    private val client = OkHttpClient()

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String)
    }

    /** POST JSON；2xx 且回复是 JSON 对象时 onSuccess，否则 onError */
    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = answer(callBack, e.toString())

            override fun onResponse(call: Call, response: Response) = answer(callBack, try {
                // A non-2xx reply gives text like "HTTP 404". A body that is not a JSON object
                // throws, and the caught message goes to onError. use closes the response in every
                // case.
                response.use { if (it.isSuccessful) JSONObject(it.body?.string().orEmpty()) else "HTTP ${it.code}" }
            } catch (e: Exception) {
                e.toString()
            })
        })
    }

    private fun answer(callBack: HttpCallBack, reply: Any) {
        Handler(Looper.getMainLooper()).post { if (reply is JSONObject) callBack.onSuccess(reply) else callBack.onError(reply.toString()) }
    }

    companion object {
        private val INSTANCE = OkHttpUtils()
        fun getInstance(): OkHttpUtils = INSTANCE
    }
}
