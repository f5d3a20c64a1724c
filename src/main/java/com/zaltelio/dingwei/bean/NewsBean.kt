/*
 * Reply with an optional list of titled links; HomeNewsBenAdapter shows the titles.
 */
package com.zaltelio.dingwei.bean

data class NewsBean(val status: Int, val data: List<Data>?) {
    data class Data(val title: String, val url: String)
}
