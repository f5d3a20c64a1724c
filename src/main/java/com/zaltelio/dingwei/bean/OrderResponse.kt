package com.zaltelio.dingwei.bean

/** data：支付宝签名后的订单串 */
data class OrderResponse(val status: Int, val data: String)
