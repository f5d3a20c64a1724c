/*
 * Notice dialog on BaseDialog.plain: the constructor labels the closing button 确定, and builder
 * appends one tappable row per line into dlg_lines. Both listeners are read at tap time, so they
 * may be set in any order. Calling builder twice appends rows rather than replacing them.
 */
package com.zaltelio.dingwei.ui.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltelio.dingwei.R

/** A notice: title, tappable lines and one closing button. */
class NoticeDialog(private val context: Context) {

    interface OnClickItemListener {
        fun onItemClick(pos: Int, string: String)
    }

    interface OnClickCancelListener {
        fun onCancelClick()
    }

    private val dialog = BaseDialog.plain(context)
    private var itemListener: OnClickItemListener? = null
    private var cancelListener: OnClickCancelListener? = null

    init {
        setCancelText("确定")
    }

    /** Adds one text row per line; tapping a row reports its index and text. */
    fun builder(lines: List<String>) = apply {
        val box = dialog.findViewById<LinearLayout>(R.id.dlg_lines)
        lines.forEachIndexed { i, line ->
            val row = TextView(context)
            row.text = line
            row.textSize = 15f
            row.setTextColor(0xFF333333.toInt())
            // Padding values are raw pixels, not dp.
            row.setPadding(0, 12, 0, 12)
            // Each row captures its own index and text. A row tap does not close the dialog,
            // unlike the closing button.
            row.setOnClickListener { itemListener?.onItemClick(i, line) }
            box.addView(row)
        }
    }

    fun setTitleText(text: String) = apply { dialog.text(R.id.dlg_title, text) }
    fun setCancelText(text: String) = apply { dialog.button(R.id.dlg_cancel, text) { cancelListener?.onCancelClick() } }
    fun setOnClickItemListener(listener: OnClickItemListener) = apply { itemListener = listener }
    fun setOnClickCancelListener(listener: OnClickCancelListener) = apply { cancelListener = listener }
    fun show() = dialog.show()
}
