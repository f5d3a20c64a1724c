/*
 * Confirms the pay popup. It closes the popup, restores full background opacity and asks the
 * activity for payment config, passing the first channel's pay_wx for type 1 or pay_ali for type
 * 2, as stored in the IntRef by the select listeners. Any other type only shows a failure toast.
 */
package com.zaltelio.dingwei.ui.activity

import android.widget.Button

import com.zaltelio.dingwei.ui.view.CustomPopWindow

import kotlin.jvm.internal.Ref

internal class PopConfirmListener(private val popWindow: CustomPopWindow,
                                  private val activity: BrandActivity,
                                  private val payType: Ref.IntRef
) : (Button) -> Unit {

    override fun invoke(button: Button) {
        popWindow.dissmiss()
        activity.bgAlpha(1f)
        // 1 = WeChat Pay, 2 = Alipay
        when (payType.element) {
            1 -> {
                activity.requestConfig(payType.element,activity.vipDataBean.channel[0].pay_wx)
            }
            2 -> {
                activity.requestConfig(payType.element,activity.vipDataBean.channel[0].pay_ali)
            }
            else -> {
                activity.showToastFailure(activity, "已暂停支付业务")
            }
        }
    }
}
