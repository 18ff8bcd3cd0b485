package com.lanratra.amarjob

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The app's start (README): the manifest's launcher activity, on a device that has an ANDROID_ID,
 * against the API stand-in, following each activity the app opens. Prints the activity showing and
 * the texts on its screen, and writes that screen to target/screen.png. Not a test: the plain test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        onDevice("5b0c3a9e7f214d68")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var showing: Activity? = null
        while (intent != null) {
            showing = launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            intent = shadowOf(app).nextStartedActivity
        }
        val screen = showing!!.window.decorView
        println("Showing ${showing.javaClass.simpleName}:")
        texts(screen).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
