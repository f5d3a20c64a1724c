/*
 * Keeps the login token in the private "dingwei" preferences, fetched through BaseApplication's
 * context on each access. Writes are applied asynchronously.
 */
package com.zaltelio.dingwei.utils

import android.content.Context
import com.zaltelio.dingwei.base.BaseApplication

object SaveUtil {
    private val sp get() = BaseApplication.mContext.getSharedPreferences("dingwei", Context.MODE_PRIVATE)

    /** 登录凭证；设为 null 即清除 */
    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().apply { if (value == null) remove("token") else putString("token", value) }.apply()
}
