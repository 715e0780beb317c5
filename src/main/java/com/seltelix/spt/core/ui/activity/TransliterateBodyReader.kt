/*
 * Suspend reader that decodes a Retrofit response's whole body as UTF-8 text. The response must
 * carry a body.
 */
package com.seltelix.spt.core.ui.activity

import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Response
import kotlin.text.Charsets

internal class TransliterateBodyReader(private val result: Response<ResponseBody>) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = String(result.body()?.bytes()!!, Charsets.UTF_8)
}
