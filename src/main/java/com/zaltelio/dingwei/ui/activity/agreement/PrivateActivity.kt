/*
 * Web page screen that loads the "private" page under its own title.
 */
package com.zaltelio.dingwei.ui.activity.agreement

class PrivateActivity : WebPageActivity("隐私协议", "private")
