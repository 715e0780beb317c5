/*
 * Suspend task that shows the favorite-already-inserted message through the activity. It ignores
 * the coroutine scope it is given.
 */
package com.seltelix.spt.core.ui.activity

import com.seltelix.translatorfr.R
import kotlinx.coroutines.CoroutineScope

internal class FavoriteAlreadyInsertedTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.getString(R.string.msg_favorite_already_insert).let(activity::showMessage)
    }
}
