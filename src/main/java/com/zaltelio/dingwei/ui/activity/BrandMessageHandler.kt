/*
 * A Handler on the creating thread's Looper that drops every message it receives.
 */
package com.zaltelio.dingwei.ui.activity

import android.os.Handler
import android.os.Message

class BrandMessageHandler: Handler() {
    // Incoming messages are ignored.
    override fun handleMessage(msg: Message) {
    }
}
