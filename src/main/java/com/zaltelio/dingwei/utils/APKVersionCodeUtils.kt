/*
 * Reads the channel code resource through BaseApplication's context. It also reads the installed
 * version name, which is an empty string when the context is null or the lookup throws.
 */
package com.zaltelio.dingwei.utils

import android.content.Context
import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.base.BaseApplication

object APKVersionCodeUtils {
    /** 渠道号 */
    fun getFlavor(): String = BaseApplication.mContext.getString(R.string.channel_code)

    fun getVerName(ctx: Context?): String = try {
        ctx?.packageManager?.getPackageInfo(ctx.packageName, 0)?.versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
