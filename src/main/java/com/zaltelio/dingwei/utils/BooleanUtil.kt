package com.zaltelio.dingwei.utils

object BooleanUtil {
    /** 大陆手机号：11 位，1 开头，第二位 3-9 */
    fun isPhone(s: String): Boolean = s.matches(Regex("1[3-9]\\d{9}"))
}
