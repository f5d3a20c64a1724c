/*
 * User detail reply; BaseActivity.requestMember reads only data.member_time from it.
 */
package com.zaltelio.dingwei.bean

data class UserDetailBean(val status: Int, val data: Data) {
    /** member_time：会员到期时间（秒），非会员为 null */
    data class Data(
        val id: Int,
        val name: String?,
        val avatar: String?,
        val login_num: Int,
        val is_tourist: String?,
        val member_time: String?
    )
}
