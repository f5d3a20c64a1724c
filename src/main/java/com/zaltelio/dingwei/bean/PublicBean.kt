package com.zaltelio.dingwei.bean

/** 图标资源 + 文字，用于品牌、会员权益和“我的”列表 */
data class PublicBean(val img: Int, val content: String)
