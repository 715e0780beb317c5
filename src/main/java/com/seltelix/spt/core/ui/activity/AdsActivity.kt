/*
 * Shows a web ads page in a WebView under a toolbar, with an optional banner ad below it. onCreate
 * inflates the layout, sets up the toolbar and the WebView with its two clients and a JavaScript
 * bridge, then loads the page. onResume adds the banner when ads are enabled, and onDestroy clears
 * and destroys the WebView. Links the page opens go through AdsWebViewClient, which launches
 * intent and market links as activities and reloads every other link in the same view.
 * AdsChromeClient drives the progress bar, and AppInterface lets page scripts open a store
 * listing.
 */
package com.seltelix.spt.core.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.seltelix.spt.core.util.CommonUtils
import com.seltelix.translatorfr.R
import log.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ads.AdSettings
import databinding.ActivityAdsBinding

class AdsActivity : BaseActivity() {
    private lateinit var binding: ActivityAdsBinding
    /**
     * Gives the named arguments in onResume a plain reference to the activity.
     */
    private val self: AdsActivity = this
    /**
     * Appended to the fixed host in onCreate to form the page address.
     */
    private val adsPath = "/site/ads-app"

    companion object {
        private val TAG = AdsActivity::class.java.simpleName
    }

    private fun setupToolbar() {
        binding.toolbar.run {
            title.text = getString(R.string.info_menu_ads)
            backButton.setOnClickListener {
                this@AdsActivity.onBackPressed()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.run {
            webViewClient = AdsWebViewClient()
            webChromeClient = AdsChromeClient()
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            // Page scripts reach AppInterface under the name SeltelixAds, and only its
            // @JavascriptInterface methods are callable.
            addJavascriptInterface(AppInterface(), "SeltelixAds")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ads)

        lifecycleScope.launch {
            launch {
                setupToolbar()
            }

            // Awaiting here makes sure the clients, JavaScript and the bridge are in place before
            // loadUrl starts the first page.
            async {
                setupWebView()
            }.await()

            binding.webView.loadUrl(
                "https://www.ads-host.example:14080$adsPath"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The WebView is unusable after destroy, so nothing may touch it once this block has run.
        binding.webView.run {
            clearCache(true)
            clearHistory()
            clearFormData()
            destroy()
        }
    }

    override fun onResume() {
        super.onResume()

        // Skips loading when the container is already visible, so returning to the screen does not
        // request another banner.
        if (AdSettings.isAdsEnabled && binding.adViewContainer.visibility != View.VISIBLE) {
            CommonUtils.loadBannerAd(
                context = self,
                adView = createAdView(),
                adUnitId = AdSettings.adUnitId,
                adSize = CommonUtils.getAdaptiveAdSize(
                    self, windowManager, binding.adViewContainer
                ),
                lifecycle = lifecycle,
                adViewContainer = binding.adViewContainer
            )
        }
    }

    inner class AdsWebViewClient : WebViewClient() {
        private val intentScheme = "intent://"
        private val marketScheme = "market://"

        override fun onPageFinished(view: WebView?, url: String?) {
            CookieManager.getInstance().flush()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url.toString()
            if (url.startsWith(intentScheme)) {
                try {
                    // With BROWSABLE added and component and selector cleared, the launch resolves
                    // from action, data, category and package, not from a component named in the
                    // link.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null

                    // Open the app if it is installed, otherwise its store page
                    val existPackage = intent.`package`?.let {
                        packageManager.getLaunchIntentForPackage(it)
                    }
                    if (existPackage != null) {
                        this@AdsActivity.startActivity(intent)
                    } else {
                        val marketIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + intent.`package`)
                        )

                        this@AdsActivity.startActivity(marketIntent)
                    }
                } catch (e: Exception) {
                    // A malformed URI or an activity with no handler is logged here, and the link
                    // still counts as handled.
                    Logger.e(TAG, e.stackTraceToString())
                }
            } else if (url.startsWith(marketScheme)) {
                try {
                    // Market links get the same parsing and flags but are started with no
                    // installed check.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    this@AdsActivity.startActivity(intent)
                } catch (e: Exception) {
                    Logger.e(TAG, e.stackTraceToString())
                }
            } else {
                view?.loadUrl(url)
            }
            // Always returning true means the WebView never navigates on its own, and ordinary
            // links load only through the explicit loadUrl above.
            return true
        }
    }

    inner class AdsChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            try {
                when {
                    // At 40 the bar shows 40. At 100 it becomes INVISIBLE, which keeps its layout
                    // space so the page does not shift.
                    newProgress < 100 -> {
                        binding.progressBar.visibility = View.VISIBLE
                        binding.progressBar.progress = newProgress
                    }
                    else -> {
                        binding.progressBar.visibility = View.INVISIBLE
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, e.stackTraceToString())
            }

            super.onProgressChanged(view, newProgress)
        }
    }

    inner class AppInterface {
        @JavascriptInterface
        fun execApp(packageNm: String) {
            startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=$packageNm")
                }
            )
        }
    }
}
