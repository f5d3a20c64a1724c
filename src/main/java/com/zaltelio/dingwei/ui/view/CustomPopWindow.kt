/*
 * Wraps a PopupWindow built by PopupWindowBuilder: the builder collects the view, size, animation
 * and a dismiss callback, and create applies them. The window is focusable and outside-touchable
 * with a transparent background, which lets a tap outside dismiss it. The callback runs on every
 * dismissal.
 */
package com.zaltelio.dingwei.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

/** A focusable PopupWindow made by [PopupWindowBuilder]; a tap outside closes it. */
class CustomPopWindow private constructor(private val context: Context, val popupWindow: PopupWindow) {

    /** A [parent] not attached to a window is replaced by the activity's decor view. */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        // Showing from a view without a window token throws, so an unattached parent falls back to
        // the activity's decor view. A non-activity context keeps parent as given.
        val anchor = if (parent.windowToken == null && context is Activity) context.window.decorView else parent
        popupWindow.showAtLocation(anchor, gravity, x, y)
        return this
    }

    fun dissmiss() = popupWindow.dismiss()

    class PopupWindowBuilder(private val context: Context) {
        private var view: View? = null
        private var width = WRAP_CONTENT
        private var height = WRAP_CONTENT
        private var animation = 0
        private var onDismiss: (() -> Unit)? = null

        fun setView(view: View) = apply { this.view = view }
        fun size(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun setOnDissmissListener(listener: () -> Unit) = apply { onDismiss = listener }
        fun setAnimationStyle(style: Int) = apply { animation = style }

        fun create(): CustomPopWindow {
            // setView must come before create; width and height default to WRAP_CONTENT.
            val window = PopupWindow(view, width, height, true)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.isOutsideTouchable = true
            // Zero means no style was set, so the platform default animation is kept.
            if (animation != 0) window.animationStyle = animation
            window.setOnDismissListener { onDismiss?.invoke() }
            return CustomPopWindow(context, window)
        }
    }
}
