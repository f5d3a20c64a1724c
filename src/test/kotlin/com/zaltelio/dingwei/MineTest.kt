/*
 * Exercises the Mine page of HomeActivity against StubServer: the header fed by user/detail, the
 * rows and shortcuts that start screens, nickname editing, logout and account deletion. Several
 * tests call the server themselves through detail() or post() to read or change its state apart
 * from the app, then compare what the page shows. Late replies are forced by holding the server
 * object's lock, which StubServer.handle, a synchronized method, also needs.
 */
package com.zaltelio.dingwei

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.zaltelio.dingwei.ui.activity.BrandActivity
import com.zaltelio.dingwei.ui.activity.CustomerServiceActivity
import com.zaltelio.dingwei.ui.activity.VipActivity
import com.zaltelio.dingwei.ui.activity.agreement.ClauseActivity
import com.zaltelio.dingwei.ui.activity.agreement.PrivateActivity
import com.zaltelio.dingwei.ui.activity.home.HomeActivity
import com.zaltelio.dingwei.ui.activity.login.LoginActivity
import com.zaltelio.dingwei.utils.DateUtil
import com.zaltelio.dingwei.utils.SaveUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MineTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Taps dlg_ok on the dialog shown last and settles, so any request the confirmation sends has
     * had its reply.
     */
    private fun confirm() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok))
    /**
     * Reads the user straight from the server; status 0 means the token no longer maps to a user.
     */
    private fun detail(token: String?) = post("api/user/detail", JSONObject().put("token", token))

    @Test
    fun headerShowsTheUserAndMembership() {
        val token = login()
        var home = launch(HomeActivity::class.java)
        // The default mobile 13800138000 is the first user, so StubServer gives id 1000 and a name
        // made of 用户 plus digits from position 7 on, 8000.
        assertEquals("ID：1000", home.text(R.id.tvID))
        assertEquals("昵称：用户8000", home.text(R.id.tvName))
        assertEquals("升级VIP，享受更多专属特权", home.text(R.id.tvTime))
        assertEquals("版本号:V1.0.0", home.text(R.id.edition))
        server.makeMember(token, 1_900_000_000)
        // The header is filled at launch, so a new activity is needed after makeMember; the expiry
        // of 1 900 000 000 seconds appears as DateUtil's format of that value in milliseconds.
        home = launch(HomeActivity::class.java)
        assertEquals("会员有效期：" + DateUtil.TimeYMDHM("1900000000000"), home.text(R.id.tvTime))
    }

    @Test
    fun rowsAndShortcutsOpenTheirScreens() {
        login()
        val home = launch(HomeActivity::class.java)
        val rows = home.findViewById<RecyclerView>(R.id.rvMine)
        val screens = listOf(2 to VipActivity::class.java, 3 to CustomerServiceActivity::class.java,
            4 to PrivateActivity::class.java, 5 to ClauseActivity::class.java)
        for ((row, screen) in screens) {
            // No settle is needed: only the started intent is checked, and it is queued by the
            // click itself.
            rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            assertNotNull(started(home, screen))
        }
        for ((id, screen) in listOf(R.id.home4_vip to VipActivity::class.java, R.id.home4_phone to CustomerServiceActivity::class.java,
            R.id.home4_privacy to PrivateActivity::class.java, R.id.home4_register to ClauseActivity::class.java)) {
            home.findViewById<View>(id).performClick()
            assertNotNull(started(home, screen))
        }
        val page = launch(PrivateActivity::class.java)
        assertEquals("隐私协议", page.text(R.id.toolbar_title))
        // StubServer serves page/private from its PAGES table.
        assertEquals(server.url() + "page/private", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun nicknameIsEditedUnlessBlank() {
        val token = login()
        val home = launch(HomeActivity::class.java)
        // The blank name goes first; it must leave the name unchanged and only toast, and the real
        // name set after it is what the header and server show.
        for (name in listOf("   ", "小明")) {
            tap(home.findViewById(R.id.tvName_layout))
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.dlg_edit).setText(name)
            confirm()
        }
        // The same text StubServer returns for a name that is empty after trimming.
        assertEquals("请输入昵称", lastToast())
        assertEquals("昵称：小明", home.text(R.id.tvName))
        assertEquals("小明", detail(token).getJSONObject("data").getString("name"))
    }

    @Test
    fun logoutClearsTheTokenAndHeader() {
        login()
        val home = launch(HomeActivity::class.java)
        tap(home.findViewById(R.id.logout))
        confirm()
        // Logout clears the saved token and resets the header texts.
        assertNull(SaveUtil.token)
        assertEquals("ID：暂未登录", home.text(R.id.tvID))
        assertEquals("会员有效期：暂无开通会员", home.text(R.id.tvTime))
        assertNotNull(started(home, LoginActivity::class.java))
    }

    @Test
    fun accountIsDeletedOnlyWhenTheServerAgrees() {
        val token = login()
        var home = launch(HomeActivity::class.java)
        tap(home.findViewById(R.id.home4_del))
        confirm()
        assertNotNull(started(home, LoginActivity::class.java))
        assertNull(SaveUtil.token)
        // After deletion the ID line uses a different prefix than after logout; each is checked as
        // the app sets it.
        assertEquals("邀请码：暂未登录", home.text(R.id.tvID))
        // StubServer's user/logout removed every token of that user, so the old token now fails.
        assertEquals(0, detail(token).getInt("status"))
        // The second user gets id 1001 because ids keep counting after 1000 was deleted; the test
        // deletes it on the server first, so the app's own request fails with an unknown token and
        // the app keeps its token and starts no login screen.
        val other = login("13912345678")
        home = launch(HomeActivity::class.java)
        post("api/user/logout", JSONObject().put("token", other).put("id", 1001))
        tap(home.findViewById(R.id.home4_del))
        confirm()
        assertNull(started(home, LoginActivity::class.java))
        assertEquals(other, SaveUtil.token)
    }

    @Test
    fun repliesAfterThePageIsGoneAreDroppedAndDeletionStillLogsOut() {
        login()
        // The stand-in answers nothing while the test holds its lock, so each reply comes after destroy.
        synchronized(server) { Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop().destroy() }
        // Lets the held replies reach the destroyed activity; the test fails if handling them
        // throws.
        settle()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { settle() }
        tap(home.get().findViewById(R.id.home4_del))
        // The deletion reply is held until the activity is destroyed, yet after it arrives the
        // saved token must still be cleared.
        synchronized(server) {
            confirm()
            home.pause().stop().destroy()
        }
        settle()
        assertNull(SaveUtil.token)
    }

    @Test
    fun bannerLeadsToTheBrandsAlsoWhenItsRequestFails() {
        login()
        for (serverUp in listOf(true, false)) {
            // Stopping the server makes the banner request fail; StubServer's banner reply is an
            // empty list anyway, so the image tapped does not come from server data in either
            // pass.
            if (!serverUp) server.stop()
            val home = launch(HomeActivity::class.java)
            firstImage(home.findViewById<Banner<*, *>>(R.id.banner))!!.performClick()
            assertNotNull(started(home, BrandActivity::class.java))
        }
        // A fresh running server for the @After hook to stop; ApiConfig is not pointed at it, as
        // nothing later in the test sends requests.
        server = com.zaltelio.dingwei.stub.StubServer(0).apply { start() }
    }

    /**
     * Depth-first search that returns the first ImageView in child order, or null when the tree
     * has none.
     */
    private fun firstImage(v: View): ImageView? =
        v as? ImageView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstImage(g.getChildAt(it)) } }
}
