/*
 * Suspend task run after a favorite is inserted: it shows the success message, then flips the
 * favorite icon.
 */
package com.seltelix.spt.core.ui.activity

import com.seltelix.translatorfr.R
import kotlinx.coroutines.CoroutineScope

internal class FavoriteInsertSuccessTask(private val activity: MainActivity, private val wasFavorite: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The result of showMessage is discarded. The icon is set to the opposite of wasFavorite,
        // so false leads to setFavoriteIcon(true).
        activity.getString(R.string.msg_favorite_insert_success).let(activity::showMessage)
            .let { activity.setFavoriteIcon(!wasFavorite) }
    }
}
