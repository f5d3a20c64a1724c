/*
 * Click and toast helpers: click skips null views and hands the clicked view to block, and toast
 * does nothing without a context.
 */
package com.zaltelio.dingwei.utils

import android.content.Context
import android.view.View
import android.widget.Toast

/** 点击时把 View 交给 block */
fun <T : View> T?.click(block: (T) -> Unit) {
    if (this == null) return
    setOnClickListener { block(this) }
}

@JvmName("clickView")
fun <T : View> click(view: T?, block: (T) -> Unit) = view.click(block)

fun toast(context: Context?, msg: String) {
    if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun Any?.isNotNull(): Boolean = this != null
