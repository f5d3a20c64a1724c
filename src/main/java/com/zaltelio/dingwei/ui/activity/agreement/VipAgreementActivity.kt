/*
 * Web page screen that loads the "vip" page under its own title.
 */
package com.zaltelio.dingwei.ui.activity.agreement

class VipAgreementActivity : WebPageActivity("会员协议", "vip")
