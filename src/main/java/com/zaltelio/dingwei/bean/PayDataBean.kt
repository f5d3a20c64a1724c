/*
 * Reply with a status and a non-null list of channels; the fields of each channel are described on
 * Channel.
 */
package com.zaltelio.dingwei.bean

data class PayDataBean(val status: Int, val channel: List<Channel>) {
    /** pay_wx / pay_ali：商户通道代码；is_pay_wx / is_pay_ali：1 为开启；discount：支付宝立减金额 */
    data class Channel(
        val pay_wx: String,
        val pay_ali: String,
        val is_pay_wx: Int?,
        val is_pay_ali: Int?,
        val discount: String
    )
}
