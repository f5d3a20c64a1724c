/*
 * Switches the pay popup to WeChat Pay. It flips both payment icons and shows the full mMoney
 * amount with no discount on the button and price label. It then hides the original-price line and
 * stores 1 in the IntRef that PopConfirmListener reads.
 */
package com.zaltelio.dingwei.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaltelio.dingwei.R
import com.zaltelio.dingwei.utils.StringUtil

import kotlin.jvm.internal.Ref

internal class PopWeChatSelectListener(private val contentView: View,
                                       private val activity: BrandActivity,
                                       private val payType: Ref.IntRef) : (LinearLayout?) -> Unit {

    override fun invoke(layout: LinearLayout?) {
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = !contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = !contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected
        contentView.findViewById<Button>(R.id.op_button).text = "微信支付：" + StringUtil.ifMoney(activity.mMoney) + "元"
        contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(activity.mMoney)
        // The Alipay listener only makes this line visible and never sets its text, so the text
        // set here is what Alipay mode shows.
        contentView.findViewById<TextView>(R.id.op_original_price).text = "¥" + StringUtil.ifMoney(activity.mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        // 1 = WeChat Pay selected
        payType.element = 1
    }
}
