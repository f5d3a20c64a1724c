package com.zaltelio.dingwei.base

import android.app.Application
import android.content.Context

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Kept in a static field; reading it before this line runs throws.
        mContext = this
    }

    companion object {
        lateinit var mContext: Context
    }
}
