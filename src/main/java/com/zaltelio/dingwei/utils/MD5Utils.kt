/*
 * Sorts map entries by key in ascending natural string order.
 */
package com.zaltelio.dingwei.utils

object MD5Utils {
    /** 按键排序的键值对 */
    fun sortMap(map: Map<String, String>): List<Map.Entry<String, String>> = map.entries.sortedBy { it.key }
}
