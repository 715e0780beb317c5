/*
 * Called with the caller's coroutine scope, it turns one transliterate reply into either a stored
 * transliteration or a toast. Both async blocks are children of that scope and are awaited
 * immediately, so the steps run in order and are cancelled along with the caller. Only the success
 * path updates AppSettings.transliterateResult and calls resetTransliterateState, which shows that
 * value on MainActivity. Each failure path prefixes the message with its own bracketed code.
 */
package com.seltelix.spt.core.ui.activity

import com.seltelix.translatorfr.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import log.Logger
import okhttp3.ResponseBody
import org.json.JSONObject
import prefs.AppSettings
import retrofit2.Response

/**
 * Handles a transliterate response. The body is read off the main thread, the JSON is parsed, and
 * the URL-decoded text is stored in AppSettings.
 */
internal class TransliterateResponseTask(private val result: Response<ResponseBody>, private val activity: MainActivity) :
    suspend (CoroutineScope) -> Unit {

    /**
     * Implements the suspend function type, so callers run it as
     * TransliterateResponseTask(response, activity)(scope).
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // This is checked first because TransliterateBodyReader throws on a null body.
        if (result.body() == null) {
            activity.showMessage("[88] ${activity.getString(R.string.error_except_translate)}")
            return
        }

        // Awaited straight away, so this acts as a switch to the IO dispatcher and back.
        scope.async(Dispatchers.IO) {
            TransliterateBodyReader(result).invoke(this)
        }.await().let { body ->
            Logger.d(MainActivity.TAG, "transliterate body = $body")

            if (body.isEmpty()) {
                activity.resetTransliterateState()
                activity.showMessage("[76] ${activity.getString(R.string.error_except_translate)}")
                // let is inline, so this return leaves invoke itself, not just the lambda.
                return
            }

            try {
                // The body must look like {"result": Boolean, "msg": String}. A missing key or bad
                // JSON throws and is caught below.
                val json = JSONObject(body)
                val isSuccess = json.getBoolean("result")
                // Both keys are read before branching, so a success reply without msg still ends
                // in the catch.
                val msg = json.getString("msg")

                if (isSuccess) {
                    // Decoding also runs on IO and finishes before the result is stored.
                    scope.async(Dispatchers.IO) {
                        UrlDecodeJob(msg).invoke(this)
                    }.await().let { decoded ->
                        AppSettings.transliterateResult = decoded
                        Logger.d(MainActivity.TAG, "resultTransliterate = ${AppSettings.transliterateResult}")
                    }
                    // Reset happens only after the decoded result is stored.
                    activity.resetTransliterateState()
                } else {
                    // On failure, msg is shown as received, without URL-decoding.
                    activity.showMessage("[011] ${activity.getString(R.string.error_except_translate)}\n$msg")
                }

            } catch (ex: Exception) {
                Logger.e(MainActivity.TAG, ex.stackTraceToString())
                activity.showMessage("[74] ${activity.getString(R.string.error_except_translate)}")
            }
        }
    }
}
