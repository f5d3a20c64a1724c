/*
 * Formats in the device's default time zone; non-numeric text throws NumberFormatException.
 */
package com.zaltelio.dingwei.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** 毫秒文本 -> yyyy-MM-dd HH:mm */
    fun TimeYMDHM(ms: String): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms.toLong()))
}
