/*
 * An EditText with a clear icon at its right end. update recomputes the right compound drawable
 * after every text or focus change. A touch released inside the right padding area clears the text
 * while the icon shows.
 */
package com.zaltelio.dingwei.utils

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

/** 有字且有焦点时右侧显示清除图标，点它清空 */
class ClearEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private var icon: Drawable? = null

    init {
        // The icon is sized to one line height square, because setCompoundDrawables uses the
        // drawable's bounds exactly as set.
        icon = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel)?.apply { setBounds(0, 0, lineHeight, lineHeight) }
        update()
    }

    private fun update() {
        val d = compoundDrawables
        // Left, top and bottom drawables pass through unchanged; only the right slot toggles.
        setCompoundDrawables(d[0], d[1], if (hasFocus() && !text.isNullOrEmpty()) icon else null, d[3])
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        update()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        update()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consuming the release stops the base class from moving the cursor or running its own
        // click.
        if (compoundDrawables[2] != null && event.action == MotionEvent.ACTION_UP && event.x >= width - totalPaddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
