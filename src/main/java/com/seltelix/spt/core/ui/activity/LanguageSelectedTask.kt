/*
 * Suspend task run when a target language is picked. It stores the position on the activity and in
 * prefs, then sets the TTS language code from the loaded language list. It shows the
 * transliteration layout only for Japanese and Chinese targets, then refreshes the result.
 */
package com.seltelix.spt.core.ui.activity

import android.view.View
import databinding.ActivityMainBinding
import kotlinx.coroutines.CoroutineScope
import model.Language
import log.Logger
import pref.PrefKey
import prefs.AppSettings

internal class LanguageSelectedTask(private val activity: MainActivity, private val position: Int, private val binding: ActivityMainBinding) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.targetPosition = position
        activity.prefs.putInt(PrefKey.KEY_PREF_SELECTED_RESPONSE_LANGUAGE.key, activity.targetPosition)
        Logger.d(MainActivity.TAG, "onItemSelectedListener targetPosition = ${activity.targetPosition}")

        with(AppSettings) {
            // The language list must already hold a value, and position must be a valid index into
            // it; otherwise this line throws.
            ttsLanguageCode = activity.viewModel.languages.value?.get(activity.targetPosition)!!.code
            // Visible only for Japanese and Chinese targets
            ttsLanguageCode.let { it == Language.LOCALE_JA.code || it == Language.LOCALE_ZH_CN.code || it == Language.LOCALE_ZH_TW.code }
                .let { if (it) binding.transliterateLayout.visibility = View.VISIBLE else binding.transliterateLayout.visibility = View.GONE }

            // The shown result is cleared first. transliterate runs only when translatedText is
            // not empty.
            activity.setTranslateResult(null)
            if (translatedText.isNotEmpty()) activity.transliterate()
        }
    }
}
