/*
 * Runs as a JUnit test, or through main, which runs the test with JUnitCore, prints any failure
 * traces and exits with 0 on success or 1 otherwise. The test hosts the launcher activity, builds
 * MainActivity from the intent the launcher started, selects French and translates, then waits for
 * the result before it reads and draws the window's views.
 */
package com.seltelix.spt.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.seltelix.spt.core.ui.activity.MainActivity
import com.seltelix.translatorfr.R
import config.AppConfig
import model.Language
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import prefs.AppSettings
import stubs.TranslatorStubServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs the app as Robolectric hosts it, from the manifest's launcher activity
 * to the main screen, translates a phrase into French through the stand-in server, prints the screen's texts
 * and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
class MainScreenLauncher {
    @Test
    fun showMainScreen() = TranslatorStubServer().use { server ->
        AppConfig.baseUrl = server.baseUrl
        val context = RuntimeEnvironment.getApplication()
        // The launcher's class comes from the manifest's launch intent, and the next activity it
        // starts is taken to be MainActivity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()

        waitFor { main.findViewById<Spinner>(R.id.targetSpinner).adapter != null }
        main.findViewById<Spinner>(R.id.targetSpinner).setSelection(Language.LOCALE_FR.ordinal)
        waitFor { AppSettings.ttsLanguageCode == Language.LOCALE_FR.code }
        main.findViewById<TextView>(R.id.inputText).text = "hello world"
        main.findViewById<View>(R.id.translateButton).performClick()
        waitFor { main.findViewById<TextView>(R.id.resultText).text.isNotEmpty() }

        val root = main.window.decorView
        printTexts(root)
        // The bitmap takes the decor view's laid-out size; the qualifiers give a screen 411 dp
        // wide at xhdpi, where one dp is two pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and writing fails if the target folder
        // does not exist.
        val png = File(System.getProperty("user.dir"), "target/main-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $png")
    }

    private fun printTexts(view: View) {
        // Any view that is not VISIBLE is skipped along with all its children; empty fields that
        // have a hint print the hint in brackets, in depth-first order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) println(view.text.ifEmpty { "[${view.hint}]" })
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(MainScreenLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
