/*
 * Checks whether the input method is active for the activity's focused view; with no focused view
 * it returns false.
 */
package com.zaltelio.dingwei.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {
    /** 当前焦点是否连着输入法 */
    fun isSoftInputShow(activity: Activity): Boolean {
        val view = activity.currentFocus ?: return false
        return (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive(view)
    }
}
