/*
 * Web page screen that loads the "service" page under its own title.
 */
package com.zaltelio.dingwei.ui.activity

import com.zaltelio.dingwei.ui.activity.agreement.WebPageActivity

class CustomerServiceActivity : WebPageActivity("联系客服", "service")
