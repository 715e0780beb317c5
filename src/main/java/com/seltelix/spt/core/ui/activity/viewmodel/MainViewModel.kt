/*
 * Holds the main screen's translation state. It saves the current source and translated text from
 * AppSettings into the favorite and history tables, checks whether that pair is already a
 * favorite, and wraps the translate and transliterate network calls as cold flows on the IO
 * dispatcher. It also maps the selected language codes to a locale tag string and a TTS Locale. No
 * method takes text as an argument; each reads AppSettings when it runs, so those settings must be
 * set before the call.
 */
package com.seltelix.spt.core.ui.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seltelix.spt.core.database.TranslatorDB
import com.seltelix.spt.core.util.CommonUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.FavoriteEntity
import entity.HistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.Language
import model.Language.LOCALE_DE
import model.Language.LOCALE_EN
import model.Language.LOCALE_FR
import model.Language.LOCALE_JA
import model.Language.LOCALE_KO
import model.Language.LOCALE_RU
import model.Language.LOCALE_ZH_CN
import model.Language.LOCALE_ZH_TW
import network.TranslatorApi
import okhttp3.RequestBody
import okhttp3.ResponseBody
import prefs.AppSettings
import retrofit2.Response
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class MainViewModel @Inject constructor(
    private val retrofit: TranslatorApi,
    private val db: TranslatorDB
) : ViewModel() {

    /**
     * Filled only by setLanguageData.
     */
    val languages = MutableLiveData<List<Language>>()
    /**
     * Starts false; nothing in this class writes it.
     */
    val existFavorite = MutableLiveData(false)

    /**
     * Empty until updateLanguageCode runs, and only that method writes it.
     */
    var languageCode = ""
        private set

    /**
     * Runs as a fire-and-forget insert in viewModelScope, so the caller gets no result or
     * completion signal.
     */
    fun addToFavorite() {
        viewModelScope.launch(Dispatchers.IO) {
            db.getFavoriteDao().insert(
                FavoriteEntity(
                    requestText = AppSettings.sourceText,
                    responseText = AppSettings.translatedText,
                    source = AppSettings.languageCode,
                    target = AppSettings.ttsLanguageCode,
                    date = CommonUtils.timestamp()
                )
            )
        }
    }

    /**
     * When add is false, nothing is recorded.
     */
    fun addToHistory(add: Boolean) {
        if (add)
            viewModelScope.launch(Dispatchers.IO) {
                db.getHistoryDao().insert(
                    HistoryEntity(
                        requestText = AppSettings.sourceText,
                        responseText = AppSettings.translatedText,
                        source = AppSettings.languageCode,
                        target = AppSettings.ttsLanguageCode,
                        date = CommonUtils.timestamp()
                    )
                )
            }
    }

    /**
     * This is a cold flow, so the count query runs on each collection using the settings at that
     * moment. The match uses the translated text and both language codes, not the source text.
     */
    fun checkExistFavoriteSentence(): Flow<Boolean> =
        flow {
            emit(
                db.getFavoriteDao().count(
                    AppSettings.translatedText,
                    AppSettings.languageCode,
                    AppSettings.ttsLanguageCode,
                ) > 0
            )
        }.flowOn(Dispatchers.IO)

    /**
     * Each collection sends a new request and emits the raw Response, so the collector must check
     * the HTTP status. Exceptions from the call propagate through the flow.
     */
    fun requestTranslate(param: RequestBody): Flow<Response<ResponseBody>> =
        flow {
            emit(retrofit.translate(param))
        }.flowOn(Dispatchers.IO)

    fun requestTransliterate(param: RequestBody): Flow<Response<ResponseBody>> =
        flow {
            emit(retrofit.transliterate(param))
        }.flowOn(Dispatchers.IO)

    /**
     * The list is built on IO, but the value assignment must happen on the main thread, so call
     * this from a main-thread coroutine.
     */
    suspend fun setLanguageData() {
        val data = withContext(Dispatchers.IO) {
            Language.languageList()
        }
        languages.value = data
    }

    // Language tag for the selected language; the Chinese variants use '_' as separator
    fun updateLanguageCode() {
        // For example, the EN code gives "en-US" and ZH_CN gives "zh_CN". Any unmatched code falls
        // back to "ko-KR".
        languageCode = when (AppSettings.languageCode) {
            LOCALE_KO.code -> Locale.KOREA.language + '-' + Locale.KOREA.country
            LOCALE_EN.code -> Locale.US.language + '-' + Locale.US.country
            LOCALE_JA.code -> Locale.JAPAN.language + '-' + Locale.JAPAN.country
            LOCALE_ZH_CN.code -> Locale.SIMPLIFIED_CHINESE.language + '_' + Locale.SIMPLIFIED_CHINESE.country
            LOCALE_ZH_TW.code -> Locale.TRADITIONAL_CHINESE.language + '_' + Locale.TRADITIONAL_CHINESE.country
            LOCALE_DE.code -> Locale.GERMANY.language + '-' + Locale.GERMANY.country
            LOCALE_FR.code -> Locale.FRANCE.language + '-' + Locale.FRANCE.country
            LOCALE_RU.code -> "ru-RU"
            else -> Locale.KOREA.language + '-' + Locale.KOREA.country
        }
    }

    /**
     * There is no flowOn here, so this runs in the collector's context. Unmatched codes emit null,
     * which the collector must handle.
     */
    fun settingTtsLanguage(): Flow<Locale?> =
        flow {
        emit(
            when (AppSettings.ttsLanguageCode) {
                LOCALE_KO.code -> Locale.KOREA
                LOCALE_JA.code -> Locale.JAPAN
                LOCALE_EN.code -> Locale.US
                LOCALE_ZH_CN.code -> Locale.SIMPLIFIED_CHINESE
                LOCALE_ZH_TW.code -> Locale.TRADITIONAL_CHINESE
                LOCALE_DE.code -> Locale.GERMANY
                LOCALE_FR.code -> Locale.FRANCE
                // Russian is built from the code string itself rather than from a predefined
                // Locale constant.
                LOCALE_RU.code -> Locale(LOCALE_RU.code)
                else -> null
            }
        )
    }
}
