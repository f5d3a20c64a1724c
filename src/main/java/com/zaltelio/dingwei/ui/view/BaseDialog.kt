package com.zaltelio.dingwei.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zaltelio.dingwei.R

/** Confirm dialogs; [plain] is the shared frame (R.layout.dialog_base, every part hidden until set). */
object BaseDialog {

    /** [cancelable]: back closes it; [outsideCancel]: a tap outside closes it; [showMessage]: [message] shows. */
    fun create(
        context: Context?, title: String, message: String,
        confirmText: String, confirmAction: ((Dialog) -> Unit)?,
        cancelText: String, cancelAction: ((Dialog) -> Unit)?,
        cancelable: Boolean, outsideCancel: Boolean, showMessage: Boolean
    ): Dialog {
        val dialog = plain(context!!)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(outsideCancel)
        dialog.text(R.id.dlg_title, title)
        if (showMessage) dialog.text(R.id.dlg_msg, message)
        dialog.button(R.id.dlg_ok, confirmText, confirmAction)
        dialog.button(R.id.dlg_cancel, cancelText, cancelAction)
        return dialog
    }

    internal fun plain(context: Context) = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_base)
    }
}

/** Sets and shows the text of the view [id]. */
internal fun Dialog.text(id: Int, text: String): TextView =
    findViewById<TextView>(id).also { it.text = text; it.visibility = View.VISIBLE }

/** Shows the button [id]; a tap closes the dialog, then runs [action]. */
internal fun Dialog.button(id: Int, text: String, action: ((Dialog) -> Unit)?) =
    text(id, text).setOnClickListener { dismiss(); action?.invoke(this) }
