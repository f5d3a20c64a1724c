/*
 * Reply holding a status and a non-null province and city pair.
 */
package com.zaltelio.dingwei.bean

data class MobileBean(val status: Int, val data: Data) {
    data class Data(val prov: String, val city: String)
}
