/*
 * Payment order reply parsed by Gson: a status plus an optional Data holding the order and
 * merchant fields the server returns. Only redirectUrl is declared non-null, but Gson fills fields
 * reflectively, so a missing key can still leave it null at runtime.
 */
package com.zaltelio.dingwei.bean

/**
 * data is null when the reply has no data object, so callers must check it before reading any
 * field.
 */
data class PayItem(val status: Int, val data: Data?) {
    data class Data(
        val redirectUrl: String,
        val code_url: String?,
        val appid_source: String?,
        val body: String?,
        val member_ip: String?,
        val merchant_id: String?,
        val notify_url: String?,
        val order_no: String?,
        val seller_email: String?,
        val sign: String?,
        val store_name: String?,
        val store_phone: String?,
        val terminal_info: String?,
        val terminal_type: String?,
        val title: String?,
        val total_fee: String?,
        val transtime: String?,
        val version: String?,
        val mer_no: String?,
        val mer_key: String?,
        val mer_order_no: String?,
        val create_time: String?,
        val expire_time: String?,
        val order_amt: String?,
        val return_url: String?,
        val create_ip: String?,
        val goods_name: String?,
        val store_id: String?,
        val product_code: String?,
        val clear_cycle: String?,
        val pay_extra: String?
    )
}
