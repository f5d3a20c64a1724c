package com.zaltelio.dingwei

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltelio.dingwei.constant.ApiConfig
import com.zaltelio.dingwei.stub.StubServer
import com.zaltelio.dingwei.ui.activity.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn test -Dtest=AppStart`, not part of plain `mvn test`): runs the stand-in
 * server, launches HomeActivity as the host would, starts each activity the app starts, then
 * prints the visible texts of the screen on top and saves its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = StubServer(0).apply { start() }
        ApiConfig.server = server.url()
        var top: Activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle()
        while (true) {
            val next = shadowOf(top).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            println("started " + cls.simpleName)
            top = Robolectric.buildActivity(cls, next).setup().get()
            settle()
        }
        println("== " + top.javaClass.simpleName + " ==")
        texts(top.window.decorView).forEach(::println)
        val root = top.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/start.png")
        server.stop()
    }

    /** Lets the replies of the app's requests arrive on the main thread. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() }
            ?: v.hint?.let { "[$it]" })
        else -> emptyList()
    }
}
