/*
 * Reply with a title and two link fields, url and yurl.
 */
package com.zaltelio.dingwei.bean

data class StrategyBean(val status: Int, val data: Data) {
    data class Data(val title: String, val url: String, val yurl: String)
}
