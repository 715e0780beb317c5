/*
 * Suspend task that delegates to the activity's loadLanguages and ignores the scope argument.
 */
package com.seltelix.spt.core.ui.activity

import kotlinx.coroutines.CoroutineScope

internal class LoadLanguageTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.loadLanguages()
    }
}
