/*
 * Shows a web page, whose address comes from the "url" intent extra, inside a WebView under a
 * white toolbar with a black back arrow and title. initView stores the extra in the url field,
 * styles the toolbar, links the arrow to onBackPressed and configures the WebView. start then
 * loads the stored address, so it depends on initView having set url first.
 */
package com.zaltelio.dingwei.ui.activity.news

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.utils.click

class NewsActivity : BaseActivity() {

    /**
     * Carries the address from initView to start; it keeps its initial value when the intent has
     * no "url" extra.
     */
    private var url: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_news
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The null check on the first read lets the second read use !! and leaves url unchanged
        // when the extra is missing.
        if (intent.getStringExtra("url") != null) {
            url = intent.getStringExtra("url")!!
        }

        findViewById<ImageButton>(R.id.toolbar_left_image_back)
            ?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar)
            ?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.toolbar_title)?.text = "新闻资讯"
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            )
        )
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE

        // Tapping the arrow goes through the same back handling as the system back key.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            onBackPressed()
        }

        val webView = findViewById<WebView>(R.id.webview)
        val setting = webView.settings

        setting.domStorageEnabled = true
        setting.useWideViewPort = true
        setting.loadWithOverviewMode = true // 缩放至屏幕的大小
        setting.setSupportZoom(true) // 支持缩放，默认为true。是下面那个的前提。
        setting.builtInZoomControls = true // 设置内置的缩放控件。若为false，则该WebView不可缩放
        setting.displayZoomControls = false
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and only fetches
        // from the network when nothing is cached, so a revisited page can show older content.
        setting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        setting.allowFileAccess = true // 设置可以访问文件
        setting.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        setting.loadsImagesAutomatically = true // 支持自动加载图片
        setting.defaultTextEncodingName = "utf-8"

        setting.setJavaScriptCanOpenWindowsAutomatically(true)
        // The SetJavaScriptEnabled suppression on initView exists for this line.
        setting.javaScriptEnabled = true

        setting.setSupportZoom(true) //设置可以支持缩放
        setting.builtInZoomControls = true

        setting.useWideViewPort = true

        setting.loadWithOverviewMode = true

        setting.setAppCacheEnabled(true) //设置应用程序缓存
        setting.domStorageEnabled = true //设置DOM Storage缓存
        setting.loadsImagesAutomatically = true //设置自动加载图片
        // Page audio and video wait for a user tap instead of starting on their own.
        setting.mediaPlaybackRequiresUserGesture = true
    }

    override fun initData() {
    }

    override fun start() {
        // The WebView is looked up again because initView kept it only in a local variable.
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }

}
