/*
 * Gson-shaped reply: a status and a list of strings that may be absent.
 */
package com.zaltelio.dingwei.bean

data class BannerBean(val status: Int, val data: List<String>?)
