/*
 * Stateless helpers. The timestamp uses a US locale, so its digits stay ASCII under any device
 * language; it gives year-to-second text on a 24-hour clock in the device time zone. Showing a
 * banner takes two steps. getAdaptiveAdSize picks an anchored size for the current orientation.
 * loadBannerAd then places, shows and loads the banner, and ties its pause, resume and destroy to
 * the given lifecycle.
 */
package com.seltelix.spt.core.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtils {

    /** The date stored with each history and favourite row. */
    fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /**
     * Puts the banner into the container, shows it, requests an ad, and pauses, resumes and
     * destroys the banner with the lifecycle.
     */
    fun loadBannerAd(
        context: Context,
        adView: AdView,
        adUnitId: String,
        adSize: AdSize,
        lifecycle: Lifecycle,
        adViewContainer: ViewGroup
    ) {
        adView.adUnitId = adUnitId
        // The unit id and size must both be set before loadAd.
        adView.adSize = adSize
        // Clears the container first, so calling this again leaves a single banner.
        adViewContainer.removeAllViews()
        adViewContainer.addView(adView)
        adViewContainer.visibility = View.VISIBLE
        adView.loadAd(AdRequest.Builder().build())
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = adView.resume()
            override fun onPause(owner: LifecycleOwner) = adView.pause()
            override fun onDestroy(owner: LifecycleOwner) = adView.destroy()
        })
    }

    /** An anchored adaptive banner as wide as the container, or the screen before layout. */
    fun getAdaptiveAdSize(context: Context, windowManager: WindowManager, container: ViewGroup): AdSize {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        // Before layout the container reports a width of 0, so the display width is used instead.
        val widthPixels = if (container.width > 0) container.width else metrics.widthPixels
        // The width in dp is pixels divided by density, truncated: 1080 px at density 2.75 gives
        // 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (widthPixels / metrics.density).toInt())
    }
}
