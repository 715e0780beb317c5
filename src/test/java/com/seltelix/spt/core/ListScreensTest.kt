/*
 * Exercises the favorites and history screens against the database from openDatabase. The tests
 * check that translations made on the main screen reach both lists, and that rows delete one at a
 * time and all together only after OK. They also check that tapping a row opens its detail and
 * that FavoriteDao.count matches exact values. rows reads the response texts of the visible rows
 * from top to bottom.
 */
package com.seltelix.spt.core

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.seltelix.spt.core.ui.activity.DetailActivity
import com.seltelix.spt.core.ui.activity.FavoriteActivity
import com.seltelix.spt.core.ui.activity.HistoryActivity
import com.seltelix.spt.core.ui.activity.MainActivity
import com.seltelix.translatorfr.R
import config.AppConfig
import entity.FavoriteEntity
import entity.HistoryEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.TranslatorStubServer

@RunWith(RobolectricTestRunner::class)
class ListScreensTest {
    private val db by lazy { openDatabase() }
    private val screens = listOf<Class<out Activity>>(FavoriteActivity::class.java, HistoryActivity::class.java)

    private fun open(type: Class<out Activity>, intent: Intent? = null): Activity = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Only children the RecyclerView has laid out are read, in screen order.
     */
    private fun Activity.rows(): List<String> {
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.responseText).text.toString() }
    }

    /**
     * hello/bonjour goes in before world/monde, so both newest-first lists show monde above
     * bonjour.
     */
    private fun seed() = listOf("hello" to "bonjour", "world" to "monde").forEach { (request, response) ->
        db.getFavoriteDao().insert(FavoriteEntity(requestText = request, responseText = response, source = "en", target = "fr", date = "d"))
        db.getHistoryDao().insert(HistoryEntity(requestText = request, responseText = response, source = "en", target = "fr", date = "d"))
    }

    @Test
    fun translationFromMainScreenShowsOnBothLists() = TranslatorStubServer().use { server ->
        AppConfig.baseUrl = server.baseUrl
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.viewModel.languageCode.isNotEmpty() }
        for (input in listOf("thanks", "hello")) {
            main.findViewById<TextView>(R.id.inputText).text = input
            main.findViewById<View>(R.id.translateButton).performClick()
            waitFor { main.findViewById<TextView>(R.id.resultText).text.toString() == input }
            // Only "thanks" is starred, so the favorites count must be 1 after the first pass and
            // still 1 after the second.
            if (input == "thanks") main.findViewById<View>(R.id.favoriteButton).performClick()
            waitFor { db.getFavoriteDao().getAll().size == 1 }
        }
        waitFor { db.getHistoryDao().getAll().size == 2 }

        // History lists newest first, so "hello" sits above "thanks", while favorites hold only
        // the starred row.
        val lists = listOf(
            Triple(R.id.favoritesButton, FavoriteActivity::class.java, listOf("thanks")),
            Triple(R.id.historyButton, HistoryActivity::class.java, listOf("hello", "thanks")),
        )
        for ((button, screen, rows) in lists) {
            main.findViewById<View>(button).performClick()
            val list = open(screen, shadowOf(main).nextStartedActivity)
            waitFor { list.rows() == rows }
        }
    }

    @Test
    fun rowsDeleteOneByOneAndAllOnlyAfterOk() {
        seed()
        for (screen in screens) {
            val list = open(screen)
            waitFor { list.rows() == listOf("monde", "bonjour") }
            // Child 0 is the newest row, monde, so deleting it leaves only bonjour.
            list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
            waitFor { list.rows() == listOf("bonjour") }

            // Cancel comes first, and the next pass's check proves the row survived it; only OK
            // then clears the list.
            for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
                assertEquals(listOf("bonjour"), list.rows())
                list.findViewById<View>(R.id.deleteAllButton).performClick()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
                // Idling the main looper runs the work posted by the button tap before the next
                // check.
                shadowOf(Looper.getMainLooper()).idle()
            }
            waitFor { list.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
            assertEquals(View.GONE, list.findViewById<View>(R.id.recyclerView).visibility)
        }
        assertEquals(0, db.getFavoriteDao().getAll().size + db.getHistoryDao().getAll().size)
    }

    @Test
    fun tappingARowOpensItsDetail() {
        seed()
        for (screen in screens) {
            val list = open(screen)
            waitFor { list.rows().size == 2 }
            // Child 1 is the older row, hello/bonjour, whose detail must show both texts and the
            // languages as "en → fr".
            list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
            val detail = open(DetailActivity::class.java, shadowOf(list).nextStartedActivity)
            val texts = listOf(R.id.requestText, R.id.responseText, R.id.languagesText).map { detail.findViewById<TextView>(it).text.toString() }
            assertEquals(listOf("hello", "bonjour", "en → fr"), texts)
        }
    }

    @Test
    fun favouriteCountMatchesResponseAndBothLanguages() {
        seed()
        val favorites = db.getFavoriteDao()
        // count needs the response text and both language codes to match exactly, so changing any
        // one of them, or passing the request text "hello", finds nothing.
        assertEquals(1, favorites.count("bonjour", "en", "fr"))
        assertEquals(0, favorites.count("bonjour", "en", "de"))
        assertEquals(0, favorites.count("bonjour", "ja", "fr"))
        assertEquals(0, favorites.count("hello", "en", "fr"))
    }
}
