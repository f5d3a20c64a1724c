/*
 * Reply carrying a status code and an optional message text.
 */
package com.zaltelio.dingwei.bean

data class UserEdit(val status: Int, val msg: String?)
