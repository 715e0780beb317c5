/*
 * Checks the ads screen under Robolectric. The tests cover that the main screen's button launches
 * it, that it shows its title and loads an https page ending in /site/ads-app, and that its web
 * client sends app links to the store. They also cover that page progress drives the bar and that
 * the banner follows AdSettings.isAdsEnabled. AdSettings is global, so every test that changes it
 * relies on the @After hook to turn ads back on.
 */
package com.seltelix.spt.core

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import ads.AdSettings
import com.google.android.gms.ads.AdView
import com.seltelix.spt.core.ui.activity.AdsActivity
import com.seltelix.spt.core.ui.activity.FavoriteActivity
import com.seltelix.spt.core.ui.activity.MainActivity
import com.seltelix.translatorfr.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsActivityTest {
    /**
     * Runs after every test, failed ones included, so a test that turned ads off cannot carry that
     * into the next test.
     */
    @After
    fun enableAds() {
        AdSettings.isAdsEnabled = true
    }

    private fun openAds(): AdsActivity {
        // Ads are switched off before the screen is built, so these checks run without a banner.
        AdSettings.isAdsEnabled = false
        return Robolectric.buildActivity(AdsActivity::class.java).setup().get()
    }

    @Test
    fun opensFromMainScreenWithToolbarAndAdsPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.viewModel.languageCode.isNotEmpty() }
        main.findViewById<View>(R.id.adsButton).performClick()
        // Robolectric only records the started intent, so the ads screen below is built on its
        // own, without that intent.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(AdsActivity::class.java.name, next.component?.className)

        val ads = openAds()
        assertEquals(ads.getString(R.string.info_menu_ads), ads.findViewById<TextView>(R.id.title).text)
        val webView = ads.findViewById<WebView>(R.id.webView)
        // The page URL is set asynchronously, so the test waits for any loaded URL before checking
        // its scheme and path.
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/site/ads-app"))
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://"))
        ads.findViewById<View>(R.id.backButton).performClick()
        assertTrue(ads.isFinishing)
    }

    @Test
    fun storeLinksAndProgressBar() {
        val ads = openAds()
        val webView = ads.findViewById<WebView>(R.id.webView)
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        ads.AdsWebViewClient().shouldOverrideUrlLoading(webView, request("intent://open#Intent;scheme=app;package=com.example.missing;end"))
        assertEquals("market://details?id=com.example.missing", shadowOf(ads).nextStartedActivity.dataString)
        ads.AppInterface().execApp("com.example.other")
        assertEquals("market://details?id=com.example.other", shadowOf(ads).nextStartedActivity.dataString)
        // No app-store app: the store link is not handled, and the screen stays up
        shadowOf(ads.application).checkActivities(true)
        // With checkActivities(true), a startActivity that nothing resolves throws. Passing here
        // therefore shows that the client copes with the missing store app and still returns true,
        // which keeps the WebView from loading the link itself.
        assertTrue(ads.AdsWebViewClient().shouldOverrideUrlLoading(webView, request("market://details?id=com.example.missing")))

        val progressBar = ads.findViewById<ProgressBar>(R.id.progressBar)
        ads.AdsChromeClient().onProgressChanged(webView, 40)
        assertEquals(listOf(View.VISIBLE, 40), listOf(progressBar.visibility, progressBar.progress))
        ads.AdsChromeClient().onProgressChanged(webView, 100)
        assertEquals(View.INVISIBLE, progressBar.visibility)
    }

    @Test
    fun bannerShowsOnlyWhenAdsAreEnabled() {
        // Each flag value is checked on both screens. true needs a visible container holding
        // exactly one AdView, and false needs it hidden with no lone AdView inside.
        for (enabled in listOf(true, false)) {
            AdSettings.isAdsEnabled = enabled
            for (screen in listOf(FavoriteActivity::class.java, AdsActivity::class.java)) {
                val activity: Activity = Robolectric.buildActivity(screen).setup().get()
                val container = activity.findViewById<ViewGroup>(R.id.adViewContainer)
                assertEquals(enabled, container.visibility == View.VISIBLE)
                assertEquals(enabled, container.childCount == 1 && container.getChildAt(0) is AdView)
            }
        }
    }
}
