/*
 * Suspend job that URL-decodes a string as UTF-8, so plus signs become spaces and percent escapes
 * become characters.
 */
package com.seltelix.spt.core.ui.activity

import kotlinx.coroutines.CoroutineScope
import java.net.URLDecoder
import kotlin.text.Charsets

internal class UrlDecodeJob(private val encoded: String) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = URLDecoder.decode(encoded, Charsets.UTF_8.toString())
}
