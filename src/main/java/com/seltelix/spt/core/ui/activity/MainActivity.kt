/*
 * Drives the translator screen. It binds activity_main, starts its setup through task objects
 * launched on lifecycleScope, and keeps the current input and results in AppSettings, which the
 * translate, transliterate, favourite and speech paths all read. Language choices are spinner
 * positions into MainViewModel.languages; they are saved to prefs and copied into
 * AppSettings.languageCode and ttsLanguageCode. A translation posts a JSON body and parses a
 * {result, msg} reply. It then stores the decoded text, updates the favourite icon, records
 * history and, while that layout is visible, requests a transliteration that
 * TransliterateResponseTask handles.
 */
package com.seltelix.spt.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.seltelix.spt.core.ui.activity.viewmodel.MainViewModel
import com.seltelix.translatorfr.R
import databinding.ActivityMainBinding
import dialog.CommonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import pref.PrefKey
import prefs.AppSettings
import util.PrefUtil
import java.util.Locale

/**
 * The translator: language pickers, input, translation with its transliteration, favourite,
 * speech, and the buttons to the other screens. The start-up steps run as tasks.
 */
class MainActivity : MainBaseActivity() {

    companion object {
        /**
         * Log tag, also used as the utterance id for speech.
         */
        const val TAG = "MainActivity"
    }

    private val self = this
    val viewModel: MainViewModel by viewModels()
    /**
     * A public getter over the inherited prefUtil, read on each access.
     */
    val prefs: PrefUtil get() = prefUtil
    /**
     * Indexes into viewModel.languages; the defaults 0 and 1 start source and target on different
     * entries and need at least two languages.
     */
    var sourcePosition = 0
    var targetPosition = 1
    private lateinit var binding: ActivityMainBinding
    private lateinit var tts: TextToSpeech
    /**
     * Registered while the activity is being constructed, as the result API requires before the
     * activity starts; the first recognised phrase replaces the input, and a cancelled or empty
     * result leaves it unchanged.
     */
    private val speechInput = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let(binding.inputText::setText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        tts = TextToSpeech(this, null)
        // Back opens the exit dialog instead of closing the screen.
        onBackPressedDispatcher.addCallback(this) { showExitDialog() }
        lifecycleScope.launch(block = InitMainActivityTask(this))
    }

    override fun onDestroy() {
        // Releases the speech engine created in onCreate.
        tts.shutdown()
        super.onDestroy()
    }

    fun initMainActivity() {
        // Three independent coroutines that nothing here orders, so each must cope with the others
        // not having run yet, as refreshLanguageViews does by returning while languages is null.
        lifecycleScope.launch(block = StartLoadingAnimationTask(this))
        lifecycleScope.launch(block = LoadLanguageTask(this))
        lifecycleScope.launch(block = SetupListenersTask(this))
    }

    fun showMessage(message: String) = showToast(message)

    /****************** Loading ******************/
    fun startLoadingAnimation(animation: Animation) = binding.loadingImage.startAnimation(animation)

    fun setupLoadingView() {
        binding.loadingView.visibility = View.VISIBLE
    }

    private fun showLoading() {
        startLoadingAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim_180))
        setupLoadingView()
    }

    private fun stopLoading() {
        binding.loadingImage.clearAnimation()
        binding.loadingView.visibility = View.GONE
    }

    /****************** Languages ******************/
    fun loadLanguages() {
        // Runs on every change to the language list; both spinners share one adapter of display
        // names, so under an English default locale the code fr shows as French.
        viewModel.languages.observe(this) { languages ->
            val names = languages.map { Locale.forLanguageTag(it.code).displayName }
            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
            binding.sourceSpinner.adapter = adapter
            binding.targetSpinner.adapter = adapter
            refreshLanguageViews()
        }
    }

    /** Shows the saved positions once the languages are loaded. */
    fun refreshLanguageViews() {
        // Returns until the list has loaded; a saved position at or beyond the list size would
        // throw, so positions must stay within it.
        val languages = viewModel.languages.value ?: return
        AppSettings.languageCode = languages[sourcePosition].code
        AppSettings.ttsLanguageCode = languages[targetPosition].code
        // setSelection can fire the spinners' listeners, which save the source position again or
        // launch LanguageSelectedTask for the target.
        binding.sourceSpinner.setSelection(sourcePosition)
        binding.targetSpinner.setSelection(targetPosition)
        stopLoading()
    }

    fun setupListeners() {
        binding.sourceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sourcePosition = position
                prefs.putInt(PrefKey.KEY_PREF_SELECTED_REQUEST_LANGUAGE.key, position)
                // The !! holds because the spinner has nothing to select until loadLanguages has
                // set its adapter from a loaded list.
                AppSettings.languageCode = viewModel.languages.value!![position].code
                viewModel.updateLanguageCode()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.targetSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                lifecycleScope.launch(block = LanguageSelectedTask(self, position, binding))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun setupButtons() {
        binding.translateButton.setOnClickListener { translate() }
        binding.favoriteButton.setOnClickListener { addFavorite() }
        binding.speakButton.setOnClickListener { speak() }
        binding.micButton.setOnClickListener { listen() }
        binding.favoritesButton.setOnClickListener { startActivityClearTop(FavoriteActivity::class.java) }
        binding.historyButton.setOnClickListener { startActivityClearTop(HistoryActivity::class.java) }
        binding.captureButton.setOnClickListener { startActivityClearTop(CaptureActivity::class.java) }
        binding.adsButton.setOnClickListener { startActivityClearTop(AdsActivity::class.java) }
    }

    /****************** Translation ******************/
    private fun jsonBody(vararg fields: Pair<String, String>) =
        JSONObject(mapOf(*fields)).toString().toRequestBody("application/json; charset=utf-8".toMediaType())

    private fun translate() {
        // Stored before the blank check, so blank input still replaces the previous source text;
        // blank input then stops with no request and no loader.
        AppSettings.sourceText = binding.inputText.text.toString()
        if (AppSettings.sourceText.isBlank()) return
        showLoading()
        lifecycleScope.launch {
            try {
                // jsonBody turns string pairs into one JSON object sent as UTF-8 JSON, for example
                // "text" to "hi" gives {"text":"hi"}; a repeated key keeps its last value.
                val body = jsonBody("text" to AppSettings.sourceText, "source" to AppSettings.languageCode, "target" to AppSettings.ttsLanguageCode)
                // Only the first response the flow emits is used.
                val response = viewModel.requestTranslate(body).first()
                // The reply has the transliterate reply's shape: {"result": Boolean, "msg": String}.
                val json = JSONObject(withContext(Dispatchers.IO) { TransliterateBodyReader(response)(this) })
                // Hidden before branching, so both success and failure clear the loader;
                // transliterate may show it again.
                stopLoading()
                if (json.getBoolean("result")) {
                    // Stored before the calls below because transliterate sends
                    // AppSettings.translatedText.
                    AppSettings.translatedText = UrlDecodeJob(json.getString("msg"))(this)
                    setFavoriteIcon(viewModel.checkExistFavoriteSentence().first())
                    setTranslateResult(AppSettings.translatedText)
                    viewModel.addToHistory(true)
                    transliterate()
                } else {
                    showMessage("${getString(R.string.error_except_translate)}\n${json.getString("msg")}")
                }
            } catch (e: Exception) {
                // Network errors, a reply missing result or msg, and non-JSON text all end here
                // with one generic message.
                stopLoading()
                Logger.e(TAG, e.stackTraceToString())
                showMessage(getString(R.string.error_except_translate))
            }
        }
    }

    fun setTranslateResult(result: String?) {
        binding.resultText.text = result
    }

    /** Sends the translation to be written in Latin letters, where the transliteration shows. */
    fun transliterate() {
        // While the transliteration layout is hidden, nothing is sent and the loader stays off.
        if (binding.transliterateLayout.visibility != View.VISIBLE) return
        showLoading()
        lifecycleScope.launch {
            viewModel.requestTransliterate(jsonBody("text" to AppSettings.translatedText, "language" to AppSettings.ttsLanguageCode))
                .catch {
                    resetTransliterateState()
                    showMessage(getString(R.string.error_except_translate))
                }
                .collect { TransliterateResponseTask(it, self)(this) }
        }
    }

    fun resetTransliterateState() {
        // Shows whatever transliteration AppSettings holds (the new one after a success, the
        // previous one after an error) and ends loading.
        binding.transliterateText.text = AppSettings.transliterateResult
        stopLoading()
    }

    /****************** Favourite ******************/
    private fun addFavorite() {
        lifecycleScope.launch {
            // Checks the current translation first, so a second tap reports the duplicate instead
            // of inserting it again.
            if (viewModel.checkExistFavoriteSentence().first()) {
                FavoriteAlreadyInsertedTask(self)(this)
            } else {
                viewModel.addToFavorite()
                FavoriteInsertSuccessTask(self, false)(this)
            }
        }
    }

    fun setFavoriteIcon(isFavorite: Boolean) {
        // Keeps the view model's flag in step with the icon.
        viewModel.existFavorite.value = isFavorite
        binding.favoriteButton.setImageResource(if (isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
    }

    /****************** Speech ******************/
    private fun speak() {
        lifecycleScope.launch {
            // Speaks the translation again for each emitted locale; a null locale keeps the
            // engine's current language, and QUEUE_FLUSH cuts off any speech already playing.
            viewModel.settingTtsLanguage().collect { locale ->
                locale?.let(tts::setLanguage)
                tts.speak(AppSettings.translatedText, TextToSpeech.QUEUE_FLUSH, null, TAG)
            }
        }
    }

    private fun listen() {
        // Recognition uses the view model's languageCode, and the result comes back through
        // speechInput.
        speechInput.launch(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, viewModel.languageCode)
        )
    }

    /****************** Exit ******************/
    private fun showExitDialog() {
        val dialog = CommonDialog(this, getString(R.string.exit_title), getString(R.string.exit_message))
        dialog.setOnPositiveClickListener(ExitAppDialogListener(dialog, this))
        dialog.setOnNegativeClickListener(DismissDialogListener(dialog))
        dialog.show()
    }
}
