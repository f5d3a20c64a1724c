/*
 * Closes the pay popup and restores the activity background to full opacity, leaving the chosen
 * payment type unchanged.
 */
package com.zaltelio.dingwei.ui.activity

import android.widget.LinearLayout

import com.zaltelio.dingwei.ui.view.CustomPopWindow

internal class PopDismissListener(private val popWindow: CustomPopWindow,
                                  private val activity: BrandActivity
) : (LinearLayout?) -> Unit {

    override fun invoke(layout: LinearLayout?) {
        popWindow.dissmiss()
        activity.bgAlpha(1f)
    }
}
