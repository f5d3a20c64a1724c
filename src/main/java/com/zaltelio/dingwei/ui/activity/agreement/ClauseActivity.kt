/*
 * Web page screen that loads the "clause" page under its own title.
 */
package com.zaltelio.dingwei.ui.activity.agreement

class ClauseActivity : WebPageActivity("用户协议", "clause")
