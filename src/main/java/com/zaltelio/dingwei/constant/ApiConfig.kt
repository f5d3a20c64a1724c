/*
 * Builds each endpoint address by appending a fixed path to server. The addresses are getters and
 * functions rather than stored values, so assigning server at runtime redirects every later
 * request.
 */
package com.zaltelio.dingwei.constant

/**
 * 接口地址。服务器地址是一个设置：系统属性 dingwei.server，默认本机。
 */
object ApiConfig {
    /**
     * server must end with "/", because each path is appended without one.
     */
    var server: String = System.getProperty("dingwei.server") ?: "http://127.0.0.1:8080/"

    val requestLogin get() = server + "api/user/login"
    val requestUserDetail get() = server + "api/user/detail"
    val requestUserEdit get() = server + "api/user/edit"
    val requestLogout get() = server + "api/user/logout"
    val requestBanner get() = server + "api/banner"
    val requestMobile get() = server + "api/mobile"
    val requestMobileType get() = server + "api/mobile/type"
    val requestVipList get() = server + "api/vip/list"
    val requestVipData get() = server + "api/vip/data"
    val requestConfig get() = server + "api/pay/config"
    val requestOrder get() = server + "api/pay/order"
    val requestPayItem get() = server + "api/pay/item"

    fun getRequestChannel() = server + "api/channel"
    fun getRequestNews() = server + "api/news"

    /** 协议、客服等页面，name 为 private / clause / vip / service */
    fun page(name: String) = server + "page/" + name
}
