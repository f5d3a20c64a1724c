/*
 * Web page screen fed by intent extras. A missing extra becomes an empty string, so the toolbar is
 * blank and loadUrl gets an empty address.
 */
package com.zaltelio.dingwei.ui.activity.strategy

import com.zaltelio.dingwei.ui.activity.agreement.WebPageActivity

/** 品牌攻略：标题和地址来自 intent 的 title、url */
class StrategyActivity : WebPageActivity() {
    override fun pageTitle() = intent.getStringExtra("title") ?: ""
    override fun pageUrl() = intent.getStringExtra("url") ?: ""
}
