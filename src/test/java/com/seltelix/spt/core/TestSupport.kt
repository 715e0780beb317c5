/*
 * Helpers shared by the Robolectric tests; waitFor fails the test after ten seconds rather than
 * letting it hang.
 */
package com.seltelix.spt.core

import android.os.Looper
import androidx.room.Room
import com.seltelix.spt.core.database.TranslatorDB
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until the condition holds: server replies and database work end on other threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        // idleFor moves the paused main looper's clock 50 ms so posted and delayed work runs, and
        // the short sleep gives background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** The app's database file, opened beside the app's own connection. */
fun openDatabase(): TranslatorDB =
    Room.databaseBuilder(RuntimeEnvironment.getApplication(), TranslatorDB::class.java, "translator.db")
        .allowMainThreadQueries().build()
