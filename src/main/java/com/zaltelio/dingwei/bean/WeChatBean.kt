/*
 * Reply with a status and a data object of seven strings, all declared non-null.
 */
package com.zaltelio.dingwei.bean

data class WeChatBean(val status: Int, val data: Data) {
    data class Data(
        val appId: String,
        val partnerId: String,
        val prepayId: String,
        val nonceStr: String,
        val timeStamp: String,
        val packageValue: String,
        val sign: String
    )
}
