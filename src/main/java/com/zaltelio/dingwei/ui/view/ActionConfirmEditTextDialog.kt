/*
 * Built on BaseDialog.plain: the edit box is made visible and both buttons are labelled at
 * construction. The confirm handler reads listener only when tapped, so setOnClickListener may be
 * called after setConfirmText.
 */
package com.zaltelio.dingwei.ui.view

import android.content.Context
import android.view.View
import android.widget.EditText
import com.zaltelio.dingwei.R

/** A dialog with one input; the confirm button hands the input to [OnClickListener], then closes. */
class ActionConfirmEditTextDialog(context: Context) {

    interface OnClickListener {
        fun onClick(etContent: EditText)
    }

    private val dialog = BaseDialog.plain(context)
    private val edit = dialog.findViewById<EditText>(R.id.dlg_edit).also { it.visibility = View.VISIBLE }
    private var listener: OnClickListener? = null

    init {
        setConfirmText("确定")
        setCancelText("取消")
    }

    fun setContentHint(hint: String) = apply { edit.hint = hint }
    /**
     * Confirm closes the dialog before the listener runs; with no listener, it only closes.
     */
    fun setConfirmText(text: String) = apply { dialog.button(R.id.dlg_ok, text) { listener?.onClick(edit) } }
    fun setCancelText(text: String) = apply { dialog.button(R.id.dlg_cancel, text, null) }
    fun setOnClickListener(listener: OnClickListener) = apply { this.listener = listener }
    fun show() = dialog.show()
}
