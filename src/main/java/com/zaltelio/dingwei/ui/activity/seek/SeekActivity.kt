/*
 * Looks up where a mobile number is registered. initView wires the back arrow, shows a service
 * statement dialog at once and wires the search button. A click checks the trimmed input, then
 * initSearch posts the number and SaveUtil.token as JSON to ApiConfig.requestMobile. When the
 * reply has status 1, a dialog shows province and city, and its "下一步" button opens BrandActivity
 * through initBrand. Failures are only logged.
 */
package com.zaltelio.dingwei.ui.activity.seek

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.bean.MobileBean
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.ui.activity.BrandActivity
import com.zaltelio.dingwei.ui.view.NoticeDialog
import com.zaltelio.dingwei.utils.BooleanUtil
import com.zaltelio.dingwei.utils.ClearEditText
import com.zaltelio.dingwei.utils.Logger
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.click
import org.json.JSONObject

class SeekActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_seek
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.seek_toolbar_back)
            ?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.write_back))

        findViewById<ImageButton>(R.id.seek_toolbar_back)?.click {
            onBackPressed()
        }

        // The statement dialog appears each time initView runs, before any search can start; its
        // item and cancel listeners add no further action.
        intentClick()

        intentSearchList()
    }


    private fun intentSearchList() {
        findViewById<Button>(R.id.seek_btn).click {
            // The clicked view is passed to operateLock.doing; when it returns false the click is
            // dropped before the input is read.
            if (!operateLock.doing(it)) return@click
            // The field is read and trimmed separately for the check and for the request, so the
            // number that was validated is the one that gets sent.
            if (BooleanUtil.isPhone(findViewById<ClearEditText>(R.id.seek_search_content).text.toString().trim())) {
                initSearch(findViewById<ClearEditText>(R.id.seek_search_content).text.toString().trim())
            } else {
                // Input that BooleanUtil.isPhone rejects only shows a failure toast and sends no
                // request.
                showToastFailure(this, "请输入正确的手机号")
            }
        }
    }


    override fun initData() {
    }

    override fun start() {
    }

    private fun initSearch(mobile: String) {
        // With a null token no request is made and the user sees no message.
        if (SaveUtil.token != null) {
            val json = JSONObject()
            json.put("mobile", mobile)
            json.put("token", SaveUtil.token)
            // the request body carries the token, so it is not logged
            Logger.d("test", "请求验证码登录 json:")
            OkHttpUtils.getInstance().postJson(ApiConfig.requestMobile, json.toString(),
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "请求验证码登录 data:$data")
                        // The whole reply object is mapped onto MobileBean, and the status and
                        // location fields are read from it.
                        val bean = Gson().fromJson<MobileBean>(data.toString(), MobileBean::class.java)
                        Log.d(TAG, "onSuccess: +++++++++++" + bean.status)
                        // Any status other than 1 ends after the log line without showing
                        // anything.
                        if (bean.status == 1) {
                            val contents = mutableListOf<String>()
                            // Province and city are joined with no separator, so prov "广东" and
                            // city "深圳" give a message ending in "广东深圳".
                            val msg = "您查询的手机号码归属地为：" + bean.data.prov + bean.data.city
                            contents.add(msg)
                            // The result is given as a one-entry list; tapping the entry does
                            // nothing, and the cancel button, labelled "下一步", is the way forward
                            // to BrandActivity.
                            NoticeDialog(this@SeekActivity)
                                .builder(contents)
                                .setTitleText("查询提示")
                                .setCancelText("下一步")
                                .setOnClickItemListener(object : NoticeDialog.OnClickItemListener {
                                    override fun onItemClick(pos: Int, string: String) {
                                    }
                                })
                                .setOnClickCancelListener(object : NoticeDialog.OnClickCancelListener {
                                    override fun onCancelClick() {
                                        initBrand()
                                    }

                                })
                                .show()
                        }
                    }

                    // Network or server errors are only written to the log, so the user gets no
                    // feedback.
                    override fun onError(meg: String) {
                        Logger.d("test", "请求验证码登录 meg:$meg")
                    }
                })
        }
    }


    /**
     * This method is public and is called from the result dialog's cancel callback.
     */
    fun initBrand() {

        startActivity(Intent(this, BrandActivity::class.java))

    }

    private fun intentClick() {

        val contents = mutableListOf<String>()
        // The service statement is the single entry in the dialog's content list.
        contents.add("根据相关法律对个人隐私保护的规定，您不得将我们的服务用于非法目也不得以非法方式使用我们的服务否则我们有权进行调查、限制或停止服务。")
        NoticeDialog(this)
            .builder(contents)
            .setTitleText("服务声明")
            .setCancelText("我已知晓,继续使用")
            .setOnClickItemListener(object : NoticeDialog.OnClickItemListener {
                override fun onItemClick(pos: Int, string: String) {
                }
            })
            .setOnClickCancelListener(object : NoticeDialog.OnClickCancelListener {
                override fun onCancelClick() {

                }

            })
            .show()
    }


}
