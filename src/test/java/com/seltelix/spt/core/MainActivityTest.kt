/*
 * Drives MainActivity under Robolectric against a local TranslatorStubServer. Each test builds the
 * activity with start(), then acts through small extension helpers that set views and click,
 * calling waitFor until replies from the server and background work reach the main thread.
 * pointAppAtServer must run before any activity is built, so that every request goes to this
 * test's server.
 */
package com.seltelix.spt.core

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.seltelix.spt.core.ui.activity.MainActivity
import com.seltelix.spt.core.ui.activity.TransliterateResponseTask
import com.seltelix.translatorfr.R
import config.AppConfig
import dialog.CommonDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.Language
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import prefs.AppSettings
import retrofit2.Response
import stubs.TranslatorStubServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Port 0 lets the system pick a free port, and JUnit makes a new test instance, and so a new
     * server, for every test method.
     */
    private val server = TranslatorStubServer()

    @Before
    fun pointAppAtServer() {
        // AppConfig and AppSettings are shared objects, so each test sets them again to keep an
        // earlier test's values out of this one.
        AppConfig.baseUrl = server.baseUrl
        AppSettings.translatedText = ""
        AppSettings.transliterateResult = ""
    }

    @After
    fun stopServer() = server.close()

    /**
     * Setup alone is not enough, because the spinner's selected view and the view model's language
     * code appear only after posted or background work has run.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        waitFor { it.spinner(R.id.targetSpinner).selectedView != null && it.viewModel.languageCode.isNotEmpty() }
    }

    private fun MainActivity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Spinner positions follow Language's declaration order, hence ordinal; the wait ends once
     * ttsLanguageCode holds the new code, which shows the selection was handled.
     */
    private fun MainActivity.selectTarget(language: Language) {
        spinner(R.id.targetSpinner).setSelection(language.ordinal)
        waitFor { AppSettings.ttsLanguageCode == language.code }
    }

    private fun MainActivity.translate(input: String): String {
        findViewById<TextView>(R.id.inputText).text = input
        // Clearing the result first keeps waitFor from returning an earlier translation still on
        // screen.
        findViewById<TextView>(R.id.resultText).text = ""
        findViewById<View>(R.id.translateButton).performClick()
        waitFor { text(R.id.resultText).isNotEmpty() }
        return text(R.id.resultText)
    }

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun translatesThroughServerAndSavesHistory() {
        val activity = start()
        // The stub's glossary turns hello and world into bonjour and monde; the saved source is ko
        // because the source spinner keeps its starting value.
        activity.selectTarget(Language.LOCALE_FR)
        assertEquals("bonjour monde", activity.translate("hello world"))

        // This is a second connection to the same file, and the history insert runs off the main
        // thread, so the test waits for the row.
        val history = openDatabase().getHistoryDao()
        waitFor { history.getAll().isNotEmpty() }
        val row = history.getAll().single()
        assertEquals(listOf("hello world", "bonjour monde", "ko", "fr"), listOf(row.requestText, row.responseText, row.source, row.target))
    }

    @Test
    fun japaneseTargetShowsTransliterationInLatinLetters() {
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.transliterateLayout).visibility)
        activity.selectTarget(Language.LOCALE_JA)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.transliterateLayout).visibility)

        assertEquals("こんにちは", activity.translate("hello"))
        waitFor { activity.text(R.id.transliterateText).isNotEmpty() }
        assertEquals("kon'nichiha", activity.text(R.id.transliterateText))
    }

    @Test
    fun favouriteIsAddedOnceThenReportedAsThere() {
        val activity = start()
        activity.translate("thanks")
        // A fresh translation is not yet a favourite.
        assertFalse(activity.viewModel.existFavorite.value!!)

        activity.click(R.id.favoriteButton)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.msg_favorite_insert_success) }
        assertTrue(activity.viewModel.existFavorite.value!!)
        val favorites = openDatabase().getFavoriteDao()
        waitFor { favorites.getAll().size == 1 }

        // A second click must only report that the favourite exists and leave a single row.
        activity.click(R.id.favoriteButton)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.msg_favorite_already_insert) }
        assertEquals(1, favorites.getAll().size)
    }

    @Test
    fun chosenLanguagesComeBackAfterRestart() {
        // The test needs the controller to tear the activity down, so it builds the activity here
        // instead of through start().
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitFor { activity.spinner(R.id.sourceSpinner).selectedView != null }
        activity.spinner(R.id.sourceSpinner).setSelection(Language.LOCALE_DE.ordinal)
        activity.selectTarget(Language.LOCALE_RU)
        // The test waits until the source choice has reached the activity before destroying it, so
        // the restarted activity can read both choices back.
        waitFor { activity.sourcePosition == Language.LOCALE_DE.ordinal }
        controller.pause().stop().destroy()

        val restarted = start()
        assertEquals(Language.LOCALE_DE.ordinal, restarted.spinner(R.id.sourceSpinner).selectedItemPosition)
        assertEquals(Language.LOCALE_RU.ordinal, restarted.spinner(R.id.targetSpinner).selectedItemPosition)
    }

    @Test
    fun speakAndMicrophoneUseTheViewModelsLocales() {
        val activity = start()
        activity.selectTarget(Language.LOCALE_FR)
        activity.translate("hello")
        activity.click(R.id.speakButton)
        // Robolectric keeps the last TextToSpeech the app made, and its shadow records the spoken
        // text and the locale.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        waitFor { tts.lastSpokenText == "bonjour" }
        assertEquals(Locale.FRANCE, tts.currentLanguage)

        activity.click(R.id.micButton)
        // The mic button asks a speech recognizer for a result, in the source language, which is
        // Korean by default.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        assertEquals("ko-KR", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        val result = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("안녕하세요"))
        // This hands back a fake recognizer result, which the activity writes into the input
        // field.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals("안녕하세요", activity.text(R.id.inputText))
    }

    @Test
    fun backShowsExitDialogWhoseCancelKeepsAndOkClosesTheApp() {
        val activity = start()
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling the main looper runs the posted dismiss and finish work before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as CommonDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedRepliesShowTheErrorMessage() {
        val activity = start()
        val error = activity.getString(R.string.error_except_translate)
        fun reply(response: Response<okhttp3.ResponseBody>): String {
            // The test calls the response handler directly with hand-made Retrofit responses, so
            // it can show each kind of failure without the server.
            runBlocking { TransliterateResponseTask(response, activity)(this) }
            return ShadowToast.getTextOfLatestToast()
        }
        // Each failure gets its own prefix: HTTP 500 gives 88, an empty body 76, result false 011
        // with msg still URL-encoded after a line break, and unreadable JSON 74.
        assertEquals("[88] $error", reply(Response.error(500, "".toResponseBody())))
        assertEquals("[76] $error", reply(Response.success("".toResponseBody())))
        assertEquals("[011] $error\nno%20reading", reply(Response.success("""{"result":false,"msg":"no%20reading"}""".toResponseBody())))
        assertEquals("[74] $error", reply(Response.success("not json".toResponseBody())))

        // With the server closed the request itself fails, which toasts the bare message and
        // leaves the result empty.
        server.close()
        activity.findViewById<TextView>(R.id.inputText).text = "hello"
        activity.click(R.id.translateButton)
        waitFor { ShadowToast.getTextOfLatestToast() == error }
        assertEquals("", activity.text(R.id.resultText))
    }

    @Test
    fun languageCodesFollowTheSelectedLanguages() {
        val viewModel = start().viewModel
        // zh-CN becomes zh_CN, ru and fr gain a country, and an unknown code falls back to ko-KR.
        val codes = listOf("zh-CN", "ru", "fr", "xx").map {
            AppSettings.languageCode = it
            viewModel.updateLanguageCode()
            viewModel.languageCode
        }
        assertEquals(listOf("zh_CN", "ru-RU", "fr-FR", "ko-KR"), codes)

        val locales = listOf("ru", "zh-TW", "xx").map {
            AppSettings.ttsLanguageCode = it
            // first() takes the first locale the flow emits; zh-TW gives traditional Chinese, and
            // an unknown code gives null.
            runBlocking { viewModel.settingTtsLanguage().first() }
        }
        assertEquals(listOf(Locale("ru"), Locale.TRADITIONAL_CHINESE, null), locales)
    }
}
