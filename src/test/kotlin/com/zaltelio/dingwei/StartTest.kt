/*
 * Covers start-up: with no saved token HomeActivity starts LoginActivity, login keeps a token only
 * for a valid number, the tab bar and pager follow each other, and HomeActivity starts the
 * membership prompt or not depending on user/detail and the channel reply. The last test swaps in
 * canned() servers by pointing ApiConfig.server at them, so those replies can be set field by
 * field.
 */
package com.zaltelio.dingwei

import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sun.net.httpserver.HttpServer
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.ui.activity.VipActivity
import com.zaltelio.dingwei.ui.activity.home.HomeActivity
import com.zaltelio.dingwei.ui.activity.login.LoginActivity
import com.zaltelio.dingwei.utils.ClearEditText
import com.zaltelio.dingwei.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

class StartTest : AppTest() {
    @Test
    fun freshInstallOpensLoginAndSendsNothing() {
        val home = launch(HomeActivity::class.java)
        assertNotNull(started(home, LoginActivity::class.java))
        // Without a token the news list gets no items.
        assertEquals(0, home.findViewById<RecyclerView>(R.id.recyclerList).adapter!!.itemCount)
    }

    @Test
    fun loginKeepsTheTokenOnlyForARightNumber() {
        val login = launch(LoginActivity::class.java)
        val phone = login.findViewById<ClearEditText>(R.id.login_phone)
        // A ten-digit number gets the toast and no token is saved.
        phone.setText("1380013800")
        tap(login.findViewById(R.id.login_btn))
        assertEquals("请输入正确的手机号", lastToast())
        assertNull(SaveUtil.token)
        // StubServer's PHONE pattern must match the whole string, so this login succeeding shows
        // the app trims the spaces before sending.
        phone.setText(" 13800138000 ")
        // Moves the clock past the repeat-tap window that began at the first tap.
        android.os.SystemClock.sleep(600)
        tap(login.findViewById(R.id.login_btn))
        assertTrue(login.isFinishing)
        // The saved token is checked on the server directly: status 1 means it maps to a user.
        assertEquals(1, post("api/user/detail", org.json.JSONObject().put("token", SaveUtil.token)).getInt("status"))
        assertNull(started(launch(HomeActivity::class.java), LoginActivity::class.java))
    }

    @Test
    fun bottomBarAndPagesStayInStep() {
        login()
        val home = launch(HomeActivity::class.java)
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)
        // Clicking the mine tab moves the pager to page 1, and setting the pager back to 0 checks
        // the home tab, so the link works both ways.
        home.findViewById<RadioButton>(R.id.tab_mine).performClick()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        assertTrue(home.findViewById<RadioButton>(R.id.tab_home).isChecked)
    }

    @Test
    fun aNewNonMemberIsOfferedTheMembershipCentre() {
        login()
        val vip = started(launch(HomeActivity::class.java), VipActivity::class.java)!!
        // The prompt passes the extra login = "login" to VipActivity.
        assertEquals("login", vip.getStringExtra("login"))
        val centre = launch(VipActivity::class.java, vip)
        assertEquals("会员中心", centre.findViewById<TextView>(R.id.toolbar_title).text)
        // Built from StubServer's vip/list tiers: 90 days for 30, 180 for 40, 360 for 50.
        assertEquals("90天会员  30元\n180天会员  40元\n360天会员  50元", centre.findViewById<TextView>(R.id.vip_tiers).text)
    }

    @Test
    fun noPromptForMembersFrequentUsersTouristsOrWhenTheCheckIsOffOrFails() {
        val token = login()
        // A membership one hour ahead means no prompt.
        server.makeMember(token, System.currentTimeMillis() / 1000 + 3600)
        assertNull(started(launch(HomeActivity::class.java), VipActivity::class.java))
        // StubServer's channel reply carries statusNum 3; this user's login_num is 3 after three
        // logins, when the prompt appears, and 4 after the fourth, when it does not.
        repeat(3) { login("13912345678") }
        assertNotNull(started(launch(HomeActivity::class.java), VipActivity::class.java))
        login("13912345678")
        assertNull(started(launch(HomeActivity::class.java), VipActivity::class.java))
        // Each Triple holds the channel status (null leaves the data array empty), is_tourist, and
        // whether a prompt is expected; every canned server reports login_num 1.
        for ((check, tourist, prompt) in listOf(Triple(1, "0", true), Triple(1, "1", false), Triple(0, "0", false), Triple(null, "0", false))) {
            val canned = canned(check, tourist)
            assertEquals(prompt, started(launch(HomeActivity::class.java), VipActivity::class.java) != null)
            // The canned server stops but ApiConfig.server still points at it, so the final launch
            // meets failing requests and must show no prompt.
            canned.stop(0)
        }
        assertNull(started(launch(HomeActivity::class.java), VipActivity::class.java))
    }

    /** A server that answers the channel check (no entry when check is null) and the user detail as given. */
    private fun canned(check: Int?, tourist: String) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = if (ex.requestURI.path.endsWith("channel")) """{"status":1,"data":[${check?.let { """{"status":$it,"statusNum":3}""" } ?: ""}]}"""
            else if (ex.requestURI.path.endsWith("detail")) """{"status":1,"data":{"id":1,"login_num":1,"is_tourist":"$tourist"}}"""
            else """{"status":0}"""
            // A length of 0 makes the reply chunked, so the body can be written without knowing
            // its size first.
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        start()
        // Points the app at this server instead of StubServer for every launch after this.
        ApiConfig.server = "http://127.0.0.1:${address.port}/"
    }
}
