/*
 * Membership tier list; VipActivity shows a failure toast when data is absent.
 */
package com.zaltelio.dingwei.bean

data class VipListResponse(val status: Int, val data: List<DataBean>?) {
    /** money、avg_other 为金额文本，day_time 为天数 */
    data class DataBean(val id: Int, val money: String, val day_time: Int, val avg_other: String)
}
