/*
 * toPlainString avoids exponent form: "100.00" strips to 1E+2 but prints as "100".
 */
package com.zaltelio.dingwei.utils

object StringUtil {
    /** 金额文本去掉末尾的 0 和小数点："25.50" -> "25.5"；不是数字原样返回 */
    fun ifMoney(s: String): String = s.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: s
}
