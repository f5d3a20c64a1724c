package com.zaltelio.dingwei

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.stub.StubServer
import com.zaltelio.dingwei.utils.SaveUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Each test runs the app against its own stand-in server on this machine. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0).apply { start() }
        ApiConfig.server = server.url()
    }

    @After
    fun stopServer() = server.stop()

    /** Posts to the server as the app does; for a test's own setup. */
    fun post(path: String, body: JSONObject): JSONObject {
        val c = URL(server.url() + path).openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(c.inputStream.use { String(it.readBytes()) })
    }

    /** A logged-in user: the token the login endpoint gives, kept as LoginActivity keeps it. */
    fun login(mobile: String = "13800138000"): String =
        post("api/user/login", JSONObject().put("mobile", mobile)).getJSONObject("data").getString("token")
            .also { SaveUtil.token = it }

    /** Runs the main looper until the app's requests have had their replies. */
    fun settle() {
        var quiet = 0
        while (quiet < 8) {
            val looper = shadowOf(Looper.getMainLooper())
            quiet = if (looper.isIdle) quiet + 1 else 0
            looper.idle()
            Thread.sleep(25)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    fun tap(view: View) {
        view.performClick()
        settle()
    }

    fun <T : Activity> started(from: Activity, cls: Class<T>): Intent? =
        shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == cls.name }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
}
