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
            val pagerInfo = Gson().fromJson(data.toString(), WeChatBean::class.java)
            // Returning here also skips the hideLoading call below.
            if (pagerInfo == null) {
                return
            }
            Logger.d("requestOrder", "wxpay data:$pagerInfo")
            activity.wxPay(pagerInfo)
        } else {
            val pagerInfo = Gson().fromJson(data.toString(), OrderResponse::class.java)
            if (pagerInfo == null) {
                return
            }
            activity.executePay(pagerInfo.data)
        }
        activity.hideLoading()
    }

    override fun onError(meg: String) {
        Logger.d("test", "获取订单信息 meg:$meg")
        // The loading indicator is cleared on failure as well as on success.
        activity.hideLoading()
    }
}
