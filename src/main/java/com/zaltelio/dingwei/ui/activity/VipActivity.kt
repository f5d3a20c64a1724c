/*
 * Membership screen: start posts the saved token with a fixed app id and parses the tier list. It
 * then writes one line per tier into vip_tiers. Missing data or a failed request shows a toast
 * instead.
 */
package com.zaltelio.dingwei.ui.activity

import android.widget.TextView
import com.google.gson.Gson
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.bean.VipListResponse
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.StringUtil
import org.json.JSONObject

/** 会员中心：每档一行“天数 + 价格” */
class VipActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_vip

    override fun initData() {}

    override fun initView() = initToolbar("会员中心")

    override fun start() {
        val json = JSONObject().put("token", SaveUtil.token).put("app_id", 138)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val list = Gson().fromJson(data.toString(), VipListResponse::class.java).data
                // A null list means the reply had no data, so the server's msg is shown; it is an
                // empty string if absent.
                if (list == null) return showToastFailure(this@VipActivity, data.optString("msg"))
                // A tier with day_time 30 and money "25.50" renders as "30天会员  25.5元", and tiers
                // are joined by newlines.
                findViewById<TextView>(R.id.vip_tiers).text =
                    list.joinToString("\n") { "${it.day_time}天会员  ${StringUtil.ifMoney(it.money)}元" }
            }

            override fun onError(meg: String) = showToastFailure(this@VipActivity, meg)
        })
    }
}
