/*
 * Switches the pay popup to Alipay. It flips both payment icons, makes the original-price line
 * visible and puts the price after the first channel's discount on the button and price label. It
 * then stores 2 in the IntRef that PopConfirmListener reads when the user confirms.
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

internal class PopAliPaySelectListener(private val contentView: View,
                                       private val activity: BrandActivity,
                                       private val payType: Ref.IntRef) : (LinearLayout?) -> Unit {

    override fun invoke(layout: LinearLayout?) {
        // Both icons are toggled rather than set, so they stay opposite only as long as they
        // started opposite.
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = !contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = !contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected
        contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE
        val money = activity.mMoney.toDouble()
        val discount = activity.vipDataBean.channel[0].discount
        // For example, an mMoney of 30 and a discount of 5 give 25.0, which is passed to
        // StringUtil.ifMoney as the string 25.0.
        val price = money - discount.toDouble()
        contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：" + StringUtil.ifMoney(price.toString()) + "元"
        contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(price.toString())
        // 2 = Alipay selected
        payType.element = 2
    }
}
