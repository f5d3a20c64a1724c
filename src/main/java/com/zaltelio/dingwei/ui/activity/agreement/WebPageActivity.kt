/*
 * Shared screen for a titled web page: initView sets the toolbar and enables JavaScript and DOM
 * storage, then start loads pageUrl. Subclasses either pass a name and page, or override pageTitle
 * and pageUrl.
 */
package com.zaltelio.dingwei.ui.activity.agreement

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseActivity
import com.zaltelio.dingwei.constant.ApiConfig

/** 标题栏 + WebView；name 为标题，page 为 ApiConfig.page 的页面名 */
abstract class WebPageActivity(private val name: String = "", private val page: String = "") : BaseActivity() {
    open fun pageTitle() = name
    open fun pageUrl() = ApiConfig.page(page)

    override fun layoutId() = R.layout.activity_news

    override fun initData() {}

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        initToolbar(pageTitle())
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.webViewClient = WebViewClient()
    }

    override fun start() {
        findViewById<WebView>(R.id.webview).loadUrl(pageUrl())
    }
}
