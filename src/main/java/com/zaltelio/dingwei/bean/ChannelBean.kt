/*
 * Reply with a status and an optional list of status/statusNum pairs.
 */
package com.zaltelio.dingwei.bean

data class ChannelBean(val status: Int, val data: List<Data>?) {
    data class Data(val status: Int, val statusNum: Int)
}
