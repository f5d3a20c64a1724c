/*
 * Handles the server's payment-info reply. Gson maps the JSON into PayItem, and when its data is
 * present the channel code picks the next step. The sand code hands the fields back to
 * BrandActivity.paymentInformation. The other codes either build a WeChat mini-program launch
 * request or fire a browsable VIEW intent at a URL taken from the reply, showing a toast first.
 * For sxy and reapal, the payType given to the constructor chooses between those two routes, and
 * errors are only logged.
 */
package com.zaltelio.dingwei.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Base64

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaltelio.dingwei.bean.PayItem
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.toast

import org.json.JSONObject

/**
 * Routes the payment-info reply by channel code. "sand" hands the data to the activity; the other
 * codes open a mini program or a browser depending on payType.
 */
class PayItemCallback (private val code: String?,
                       private val activity: BrandActivity,
                       private val payType: Int): OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test","获取支付信息 data:"+data)
        // The reply is turned back into a string so Gson can map it, and the payment fields sit
        // under the nested data object.
        val tpsPayBean = Gson().fromJson(data.toString(), PayItem::class.java)
        // A reply without a data object only shows the suspension toast, and nothing is launched.
        if (tpsPayBean.data != null) {
            // For sand no UI is started here, and the activity decides what to do with the payment
            // fields.
            if (code == "sand"){
                activity.paymentInformation(tpsPayBean.data)
            }else{
                // A null code or any code not listed lands in the else branch, which opens
                // redirectUrl in a browser.
                when (code) {
                    "sxy" -> {
                        // When payType == 1, this opens the WeChat mini program named by
                        // config.gh_ori_id; any other value opens redirectUrl in a browser.
                        if (payType == 1) {
                            val wxAppId = activity.config.wx_app_id
                            // The WeChat API is created with the app id from the activity's
                            // config, not from the reply.
                            val api: IWXAPI = WXAPIFactory.createWXAPI(activity, wxAppId)
                            val req = WXLaunchMiniProgram.Req()
                            // 支付链接经 Base64 编码后传给小程序
                            val encodedUrl = Base64.encodeToString(tpsPayBean.data.redirectUrl.toByteArray(), Base64.DEFAULT)
                            req.userName = activity.config.gh_ori_id // 填小程序原始id
                            activity.showToastSuccess(activity, "正在为你调起支付")
                            // The mini program gets its arguments only through this query string,
                            // with the Base64 text passed as payUrl.
                            req.path = "pages/directPay/directPay?action=epPay&payUrl=$encodedUrl" //通过这里向小程序传参
                            req.miniprogramType = 0//正式版:0，测试版:1，体验版:2
                            // sendReq hands the request to the WeChat app, and its boolean result
                            // is not checked here.
                            api.sendReq(req)
                        } else {
                            // Any exception from building or starting the intent, such as
                            // ActivityNotFoundException when nothing can open the URL, is reported
                            // to the user as a missing browser.
                            try {
                                val webPayIntent = Intent(Intent.ACTION_VIEW)
                                // BROWSABLE limits the match to activities that accept links
                                // opened from a browser.
                                webPayIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                                webPayIntent.data = (Uri.parse(tpsPayBean.data?.redirectUrl))
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(webPayIntent)
                            } catch (e: Exception) {
                                toast(activity,
                                    "当前手机未安装浏览器")
                            }
                        }
                    }
                    "sandH5" -> {
                        // Both values of payType open code_url in the browser.
                        if (payType == 1) {
                            // Unlike sxy, this code uses the code_url field rather than
                            // redirectUrl.
                            try {
                                val webPayIntent = Intent(Intent.ACTION_VIEW)
                                webPayIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                                webPayIntent.data = (Uri.parse(tpsPayBean.data?.code_url))
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(webPayIntent)
                            } catch (e: Exception) {
                                toast(activity, "当前手机未安装浏览器")
                            }
                        } else {
                            try {
                                val webPayIntent = Intent(Intent.ACTION_VIEW)
                                webPayIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                                webPayIntent.data = (Uri.parse(tpsPayBean.data?.code_url))
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(webPayIntent)
                            } catch (e: Exception) {
                                toast(activity,
                                    "当前手机未安装浏览器")
                            }
                        }
                    }
                    "reapal" -> {
                        // When payType == 1, the mini program id comes from the reply's
                        // appid_source, not from the config used by "sxy".
                        if (payType == 1) {
                            // The SDK is still opened with the config's app id, even though the
                            // target mini program comes from the reply.
                            val wxAppId = activity.config.wx_app_id
                            val api: IWXAPI = WXAPIFactory.createWXAPI(activity, wxAppId)
                            val req = WXLaunchMiniProgram.Req()
                            req.userName = tpsPayBean.data?.appid_source // 填小程序原始id
                            activity.showToastSuccess(activity, "支付失败，请联系客服")
                            // Fields are joined in a fixed order with no URL encoding, and Kotlin
                            // string concatenation writes a null field as the text null.
                            req.path =
                                "pages/reapal/reapal?" + "body=" + tpsPayBean.data?.body + "&member_ip=" + tpsPayBean.data?.member_ip + "&merchant_id=" + tpsPayBean.data?.merchant_id + "&notify_url=" + tpsPayBean.data?.notify_url + "&order_no=" + tpsPayBean.data?.order_no + "&seller_email=" + tpsPayBean.data?.seller_email + "&sign=" + tpsPayBean.data?.sign + "&store_name=" + tpsPayBean.data?.store_name + "&store_phone=" + tpsPayBean.data?.store_phone + "&terminal_info=" + tpsPayBean.data?.terminal_info + "&terminal_type=" + tpsPayBean.data?.terminal_type + "&title=" + tpsPayBean.data?.title + "&total_fee=" + tpsPayBean.data?.total_fee + "&transtime=" + tpsPayBean.data?.transtime//通过这里向小程序传参
                            req.miniprogramType = 0//正式版:0，测试版:1，体验版:2
                            api.sendReq(req)
                        } else {
                            // Outside payType 1, reapal falls back to a browser on code_url, as
                            // sandH5 does.
                            try {
                                val webPayIntent = Intent(Intent.ACTION_VIEW)
                                webPayIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                                webPayIntent.data = (Uri.parse(tpsPayBean.data?.code_url))
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(webPayIntent)
                            } catch (e: Exception) {
                                toast(activity,
                                    "当前手机未安装浏览器")
                            }
                        }
                    }
                    else -> {
                        // Unknown and null codes open redirectUrl, the same field sxy uses outside
                        // payType 1.
                        try {
                            val webPayIntent = Intent(Intent.ACTION_VIEW)
                            webPayIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            webPayIntent.data = (Uri.parse(tpsPayBean.data?.redirectUrl))
                            activity.showToastSuccess(activity, "正在为你调起支付")
                            activity.startActivity(webPayIntent)
                        } catch (e: Exception) {
                            toast(activity, "当前手机未安装浏览器")
                        }
                    }
                }
            }
        } else {
            toast(activity, "暂停会员充值业务！")
        }
    }

    /**
     * Failures are only logged. Unlike RequestOrderCallback.onError, this does not hide the
     * loading indicator, and the user sees no message.
     */
    override fun onError(meg: String) {
        Logger.d("test", "获取支付信息 meg:$meg")
    }
}
