/*
 * Login screen: the button, guarded against quick repeat taps, checks the trimmed phone number and
 * posts it to the login endpoint. A status of 1 stores the returned token, shows a toast and
 * closes the screen. Any other status, or a failed request, shows a failure toast.
 */
package com.zaltelio.dingwei.ui.activity.login

import android.widget.Button
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.utils.BooleanUtil
import com.zaltelio.dingwei.utils.ClearEditText
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.click
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_login

    override fun initData() {}

    override fun initView() {
        initToolbar("登录")
        findViewById<Button>(R.id.login_btn).click {
            // A second tap on the button within 500 ms is dropped, so one press sends one request.
            if (!operateLock.doing(it)) return@click
            val phone = findViewById<ClearEditText>(R.id.login_phone).text.toString().trim()
            if (BooleanUtil.isPhone(phone)) login(phone) else showToastFailure(this, "请输入正确的手机号")
        }
    }

    override fun start() {}

    private fun login(phone: String) {
        val json = JSONObject().put("mobile", phone)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLogin, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                if (data.optInt("status") == 1) {
                    // A missing data object stores null, which clears the token. A data object
                    // without token stores an empty string instead.
                    SaveUtil.token = data.optJSONObject("data")?.optString("token")
                    showToastSuccess(this@LoginActivity, "登录成功")
                    finish()
                } else {
                    showToastFailure(this@LoginActivity, data.optString("msg"))
                }
            }

            override fun onError(meg: String) = showToastFailure(this@LoginActivity, meg)
        })
    }
}
