/*
 * Handles the order reply. For payType 1 it maps the reply to WeChatBean and calls activity.wxPay.
 * Other types map it to OrderResponse and pass its data to activity.executePay. The loading
 * indicator is hidden afterwards or on error.
 */
package com.zaltelio.dingwei.ui.activity

import com.google.gson.Gson
import com.zaltelio.dingwei.bean.OrderResponse
import com.zaltelio.dingwei.bean.WeChatBean
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.OkHttpUtils

import org.json.JSONObject

/**
 * Parses the reply as WeChatBean when payType == 1, otherwise as OrderResponse, then hands it to
 * the activity.
 */
class RequestOrderCallback (private val payType: Int,
                            private val activity: BrandActivity): OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("requestOrder","获取订单信息 data:$data")
        if (payType == 1) {
            val weChatBean = Gson().fromJson(data.toString(), WeChatBean::class.java)
            // A null parse returns early, which skips the hideLoading call at the end.
            if (weChatBean == null) {
                return
            }
            Logger.d("requestOrder", "wxpay data:$weChatBean")
            activity.wxPay(weChatBean)
        } else {
            val orderResponse = Gson().fromJson(data.toString(), OrderResponse::class.java)
            if (orderResponse == null) {
                return
            }
            activity.executePay(orderResponse.data)
        }
        activity.hideLoading()
    }

    override fun onError(meg: String) {
        Logger.d("test", "获取订单信息 meg:$meg")
        // Errors only log and hide the loading indicator, and the user gets no message.
        activity.hideLoading()
    }
}
