/*
 * Drives BrandActivity against the StubServer that AppTest starts: each test logs in, launches the
 * brand grid, taps grid cells or popup views, then checks the popups, started intents and log
 * lines the app leaves behind. The helpers build on one another: brands() makes the user and the
 * screen, cell() forces a layout so grid positions have views, sheet() walks brand tap, tier and
 * purchase to the second popup, and pay() sets the server's pay channel before calling them.
 * Payment outcomes are read from logs and ACTION_VIEW intents, because StubServer's orders stay
 * unpaid.
 */
package com.zaltelio.dingwei

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pay.paytypelibrary.OrderInfo
import com.zaltelio.dingwei.ui.activity.BrandActivity
import com.zaltelio.dingwei.ui.activity.agreement.VipAgreementActivity
import com.zaltelio.dingwei.ui.activity.strategy.StrategyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Jobs 5-7: the brand grid, the membership popup and its payment sheet, the pay routing. */
class BrandPayTest : AppTest() {

    /**
     * Membership is set on the server before the launch, so the grid's later mobile/type replies
     * see it; now in epoch seconds plus 3600 lies one hour after the current second that
     * StubServer compares memberUntil against.
     */
    private fun brands(member: Boolean = false): BrandActivity {
        val token = login()
        if (member) server.makeMember(token, System.currentTimeMillis() / 1000 + 3600)
        return launch(BrandActivity::class.java)
    }

    private fun cell(a: BrandActivity, i: Int): View {
        val rv = a.findViewById<RecyclerView>(R.id.brand_rv)
        // When position i has no view holder yet, one exact 1080 by 2400 measure and layout pass
        // makes the RecyclerView bind the positions that fit; a position still outside that area
        // fails at the !! below.
        if (rv.findViewHolderForAdapterPosition(i) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 2400)
        }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The PopupWindow the app showed last, or null before any popup; memberTapOpensBrandGuide
     * relies on that null.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Non-member: brand tap -> membership popup -> tier -> purchase; the payment sheet's view. */
    private fun sheet(a: BrandActivity, tier: Int = R.id.lin_price1): View {
        tap(cell(a, 0))
        val member = popup().contentView
        tap(member.findViewById(tier))
        tap(member.findViewById(R.id.btn_purchase))
        // The purchase tap must make a new popup the latest one; if the payment sheet did not
        // open, the membership popup is still the latest and assertNotSame fails.
        return popup().contentView.also { assertNotSame(member, it) }
    }

    @Test
    fun memberTapOpensBrandGuide() {
        val a = brands(member = true)
        val rv = a.findViewById<RecyclerView>(R.id.brand_rv)
        // Three columns over 18 brands gives six rows.
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(18, rv.adapter!!.itemCount)
        tap(cell(a, 1))
        val i = started(a, StrategyActivity::class.java)!!
        // StubServer's mobile/type reply builds the title as the brand code plus a fixed suffix
        // and one page URL for both url and yurl, so cell 1, whose code is huawei, yields
        // strategy/huawei.html in both extras.
        assertEquals("huawei手机定位攻略", i.getStringExtra("title"))
        assertEquals(server.url() + "strategy/huawei.html", i.getStringExtra("url"))
        assertEquals(server.url() + "strategy/huawei.html", i.getStringExtra("yurl"))
        // A member's tap starts the guide directly, so no popup was ever shown and the latest is
        // still null.
        assertNull(popup())
    }

    @Test
    fun nonMemberTapOpensMembershipPopupAndQuickRepeatIsDropped() {
        val a = brands()
        val c = cell(a, 4)
        tap(c)
        assertTrue(popup().isShowing)
        assertNotNull(popup().contentView.findViewById<View>(R.id.btn_purchase))
        // A non-member's tap opens only the popup and starts no screen.
        assertNull(shadowOf(a).nextStartedActivity)
        popup().dismiss()
        tap(c) // within 500 ms of the first tap on the same cell: dropped
        assertFalse(popup().isShowing)
        // idleFor moves the main looper's clock 600 ms on, past the 500 ms window, so the third
        // tap on the same cell counts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        tap(c)
        assertTrue(popup().isShowing)
    }

    @Test
    fun membershipPopupShowsTiersRightsAgreementAndPaymentSheet() {
        val a = brands()
        tap(cell(a, 0))
        val p = popup().contentView
        // Values come from StubServer's TIERS (30, 40, 50 yuan for 90, 180, 360 days); price3_time
        // is avg_other, 50 / 360 = 0.1388…, formatted to two decimals as 0.14.
        assertEquals("30元", text(p, R.id.price1_price))
        assertEquals("180天", text(p, R.id.newDay2))
        assertEquals("0.14", text(p, R.id.price3_time))
        assertEquals(6, p.findViewById<RecyclerView>(R.id.rvRights).adapter!!.itemCount)
        tap(p.findViewById(R.id.lin_price2))
        // Choosing the second tier selects only that tier and shows only its check mark; the other
        // marks are INVISIBLE, not GONE.
        assertEquals(listOf(false, true, false),
            listOf(R.id.lin_price1, R.id.lin_price2, R.id.lin_price3).map { p.findViewById<View>(it).isSelected })
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE),
            listOf(R.id.newSelect1, R.id.newSelect2, R.id.newSelect3).map { p.findViewById<View>(it).visibility })
        // The agreement link starts VipAgreementActivity while the popup is open.
        tap(p.findViewById(R.id.vip_agreement_new))
        assertNotNull(started(a, VipAgreementActivity::class.java))
        tap(p.findViewById(R.id.btn_purchase))
        val s = popup()
        assertTrue(s.isShowing)
        assertNotSame(p, s.contentView)
        // The sheet follows the 180-day tier: with the server's default discount of 5.00, Alipay
        // costs 40 − 5 = 35, the original price shows 40, and Alipay is preselected.
        assertEquals("180天会员", text(s.contentView, R.id.op_time))
        assertEquals("立减5.00元", text(s.contentView, R.id.op_pay_reduction))
        assertEquals("支付宝支付：35元", text(s.contentView, R.id.op_button))
        assertEquals("¥40", text(s.contentView, R.id.op_original_price))
        assertTrue(s.contentView.findViewById<View>(R.id.op_aliPay).isSelected)
        tap(s.contentView.findViewById(R.id.op_pay_close))
        assertFalse(s.isShowing)
    }

    @Test
    fun weChatChoiceWithSandGoesToCashier() {
        val s = sheet(brands(), R.id.lin_price2)
        val ali = s.findViewById<View>(R.id.op_aliPay)
        val wx = s.findViewById<View>(R.id.op_weChat_payment)
        tap(s.findViewById(R.id.op_weChat_payment_item))
        // The WeChat label shows the full 40 yuan; in these checks the 5.00 discount appears only
        // on the Alipay label.
        assertEquals("微信支付：40元", text(s, R.id.op_button))
        assertEquals(listOf(false, true), listOf(ali.isSelected, wx.isSelected))
        tap(s.findViewById(R.id.op_aliPay_item))
        assertEquals("支付宝支付：35元", text(s, R.id.op_button))
        assertEquals(listOf(true, false), listOf(ali.isSelected, wx.isSelected))
        tap(s.findViewById(R.id.op_weChat_payment_item))
        // With the default pay_wx channel "sand", a WeChat payment closes the sheet and hands the
        // order to PayUtil.CashierPay, which logs one line with the amount in parentheses; tier 11
        // gives StubServer's order_amt "40" plus ".00".
        tap(s.findViewById(R.id.op_button))
        assertFalse(popup().isShowing)
        val cashier = ShadowLog.getLogsForTag("PayUtil")
        assertEquals(1, cashier.size)
        assertTrue(cashier[0].msg, cashier[0].msg.contains("(40.00)"))
    }

    /** Sets the channel, opens the sheet, picks WeChat or keeps Alipay, taps pay: the activity and the button's label. */
    private fun pay(wx: String, ali: String, weChat: Boolean, on: Int = 1): Pair<BrandActivity, String> {
        // The channel is stored before login and launch, so every later vip/data reply carries it;
        // on sets both is_pay_wx and is_pay_ali.
        server.setChannel(wx, ali, on, on, "5.00")
        val a = brands()
        val s = sheet(a)
        if (weChat) tap(s.findViewById(R.id.op_weChat_payment_item))
        val label = text(s, R.id.op_button)
        tap(s.findViewById(R.id.op_button))
        return a to label
    }

    /**
     * nextStartedActivity removes the intent it returns, so each pay() result is read once and
     * cannot leak into the next check; only an ACTION_VIEW intent counts as a browser opening.
     */
    private fun browsed(a: Activity) =
        shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString
    /**
     * Counts the WeChat SDK's sendReq log lines since the test began, so checks compare running
     * totals.
     */
    private fun weChatSends() =
        ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg.startsWith("sendReq") }

    @Test
    fun channelCodeRoutesThePayment() {
        // StubServer sets redirectUrl, code_url and return_url all to pay/<order number>.html,
        // with order numbers counting up from 100001, so any of these routes matches.
        val orderPage = Regex(Regex.escape(server.url()) + "pay/\\d+\\.html")
        assertTrue(browsed(pay("sand", "sxy", weChat = false).first)!!.matches(orderPage)) // sxy + Alipay: redirectUrl
        assertNull(browsed(pay("sxy", "sxy", weChat = true).first)) // sxy + WeChat: mini program, no browser
        assertEquals(1, weChatSends())
        assertTrue(browsed(pay("sandH5", "sxy", weChat = true).first)!!.matches(orderPage)) // sandH5: code_url
        assertNull(browsed(pay("primeval", "sxy", weChat = true).first)) // primeval + WeChat: native order
        // This route is seen only through the app's requestOrder log of the WeChat order data.
        assertTrue(ShadowLog.getLogsForTag("requestOrder").any { it.msg.startsWith("wxpay data:") })

        // With on = 0 both channels are off: the button carries the paused label and tapping it
        // only toasts.
        val (_, label) = pay("sand", "alipay", weChat = false, on = 0) // no channel on
        assertEquals("暂停支付业务", label)
        assertEquals("已暂停支付业务", lastToast())
    }

    @Test
    fun activityResultShowsUnionPayOutcomeAndStartsMiniProgram() {
        val sa = shadowOf(brands())
        // Request code 10 maps pay_result success, fail and cancel to their own messages; any
        // other value, here "odd", gives the fallback message.
        for ((r, msg) in listOf("success" to "支付成功", "fail" to "支付失败", "cancel" to "用户取消支付", "odd" to "支付异常")) {
            sa.callOnActivityResult(10, Activity.RESULT_OK, Intent().putExtra("pay_result", r))
            assertEquals(msg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
        val last = ShadowAlertDialog.getLatestAlertDialog()
        // A result with no data opens no dialog, so the latest dialog is still the last one from
        // the loop.
        sa.callOnActivityResult(10, Activity.RESULT_OK, null)
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog())

        val info = OrderInfo().apply {
            tokenId = "tk1"; wxAppId = "wx0000000000000000"; ghOriId = "gh_000000000000"
            pathUrl = "pages/pay?"; miniProgramType = "0"
        }
        // Request code 100 with an OrderInfo extra shows no dialog; the app builds a mini-program
        // request from its fields, which weChatSends counts.
        sa.callOnActivityResult(100, Activity.RESULT_OK, Intent().putExtra("orderInfo", info))
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog())
        // no WeChat here: the SDK refuses, but the mini-program request was built and sent
        assertEquals(1, weChatSends())
    }
}
