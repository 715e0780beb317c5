/*
 * Suspend startup task. It starts the rotate animation and the loading view, then sets the
 * language data. Next it restores the saved source and target positions. It then refreshes the
 * language views and buttons before updating the language code.
 */
package com.seltelix.spt.core.ui.activity

import android.view.animation.AnimationUtils
import com.seltelix.translatorfr.R
import kotlinx.coroutines.CoroutineScope
import log.Logger
import pref.PrefKey

internal class StartLoadingAnimationTask(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AnimationUtils.loadAnimation(activity, R.anim.rotate_anim_180).let(activity::startLoadingAnimation)
        activity.setupLoadingView()
        activity.viewModel.setLanguageData()

        // With no saved choice, the source defaults to index 0 and the target to index 1.
        activity.sourcePosition = activity.prefs.getInt(PrefKey.KEY_PREF_SELECTED_REQUEST_LANGUAGE.key, 0)
        activity.targetPosition = activity.prefs.getInt(PrefKey.KEY_PREF_SELECTED_RESPONSE_LANGUAGE.key, 1)
        Logger.d(MainActivity.TAG, "Main Init sourcePosition = ${activity.sourcePosition}, targetPosition = ${activity.targetPosition}")

        // This runs after both positions are restored, so the views reflect the saved choice.
        activity.refreshLanguageViews()
        activity.setupButtons()
        activity.viewModel.updateLanguageCode()
    }
}
