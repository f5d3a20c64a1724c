/*
 * Base for the app's screens: onCreate sets the layoutId layout and then runs initData, initView
 * and start in that order, so subclasses can find views in initView and load data in start.
 * OperateLock drops repeated taps on the same view. requestMember posts the saved token and caches
 * member_time, which isMember then compares with the clock. Until a reply arrives, isMember is
 * false. Only one loading dialog is held at a time, and it is dismissed when the screen is
 * destroyed.
 */
package com.zaltelio.dingwei.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.bean.UserDetailBean
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.utils.OkHttpUtils
import com.zaltelio.dingwei.utils.SaveUtil
import com.zaltelio.dingwei.utils.click
import com.zaltelio.dingwei.utils.toast
import org.json.JSONObject

/** 防连点：同一个 View 500 ms 内的第二次点击返回 false */
class OperateLock {
    private var last: View? = null
    private var time = 0L

    /**
     * The check is by identity, and time moves only on accepted calls. For taps at 0, 300 and 600
     * ms, the 300 ms tap is rejected and the 600 ms tap is accepted, since 600 − 0 ≥ 500. A
     * different view, or null after a view, is always accepted.
     */
    fun doing(view: View?): Boolean {
        val now = SystemClock.uptimeMillis()
        if (view === last && now - time < 500) return false
        last = view
        time = now
        return true
    }
}

abstract class BaseActivity : FragmentActivity() {
    val TAG: String = javaClass.simpleName
    val operateLock = OperateLock()

    /** 最近一次用户详情里的会员到期时间（秒） */
    private var memberTime: String? = null
    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    override fun onDestroy() {
        // Dismissing before super keeps the dialog from outliving the window it belongs to.
        hideLoading()
        super.onDestroy()
    }

    /** 取用户详情，记下会员到期时间 */
    fun requestMember() {
        val json = JSONObject().put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                // A reply without data sets memberTime to null, so isMember turns false.
                memberTime = Gson().fromJson(data.toString(), UserDetailBean::class.java).data?.member_time
            }

            // Failures are ignored, so the previous memberTime stays in force.
            override fun onError(meg: String) {}
        })
    }

    /**
     * The value is in seconds and is scaled to milliseconds. Null or non-numeric text becomes 0,
     * which always gives false.
     */
    fun isMember(): Boolean =
        (memberTime?.toLongOrNull() ?: 0L) * 1000 > System.currentTimeMillis()

    fun showLoading(ctx: Context) {
        // Hiding first means a second call does not leave the earlier dialog on screen with no
        // reference to it.
        hideLoading()
        loading = ProgressDialog.show(ctx, null, "加载中...")
    }

    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    fun showToastSuccess(ctx: Context?, msg: String) = toast(ctx, msg)

    fun showToastFailure(ctx: Context?, msg: String) = toast(ctx, msg)

    fun bgAlpha(f: Float) {
        window.attributes = window.attributes.apply { alpha = f }
    }

    /** 白底黑字标题栏，返回键关闭页面 */
    protected fun initToolbar(text: String) {
        // The layout must contain toolbar, toolbar_title and toolbar_left_image_back; if any is
        // missing, findViewById returns null and this line throws.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(getColor(R.color.white))
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = text
        title.setTextColor(getColor(R.color.black))
        val back = findViewById<ImageButton>(R.id.toolbar_left_image_back)
        back.setImageResource(R.drawable.black_back)
        back.visibility = View.VISIBLE
        back.click { onBackPressed() }
    }
}
