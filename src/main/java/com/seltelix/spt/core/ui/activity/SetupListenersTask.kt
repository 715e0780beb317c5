/*
 * Suspend task that delegates to the activity's setupListeners and ignores the scope argument.
 */
package com.seltelix.spt.core.ui.activity

import kotlinx.coroutines.CoroutineScope

internal class SetupListenersTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.setupListeners()
    }
}
