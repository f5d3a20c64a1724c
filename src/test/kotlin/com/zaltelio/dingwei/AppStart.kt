package com.zaltelio.dingwei

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltelio.dingwei.ui.activity.home.HomeActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn test -Dtest=AppStart`, not part of plain `mvn test`): runs the stand-in
 * server, launches HomeActivity as the host would, starts each activity the app starts, then
 * prints the visible texts of the screen on top and saves its picture to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        var top: Activity = launch(HomeActivity::class.java)
        while (true) {
            val next = shadowOf(top).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            println("started " + cls.simpleName)
            top = launch(cls, next)
        }
        println("== " + top.javaClass.simpleName + " ==")
        val root = top.window.decorView
        texts(root).forEach(::println)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/start.png")
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() }
            ?: v.hint?.let { "[$it]" })
        else -> emptyList()
    }
}
