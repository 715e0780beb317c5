/*
 * Checks that the splash screen starts the main screen and finishes itself, and then that the main
 * screen can be built from that same intent.
 */
package com.seltelix.spt.core

import com.seltelix.spt.core.ui.activity.MainActivity
import com.seltelix.spt.core.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashOpensMainScreenAndCloses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // No assertion follows, so this step passes as long as building the main screen with the
        // splash's intent does not throw.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }
}
