/*
 * Looks up the ads screen's views once: the included toolbar through its own binding, plus the
 * page's progress bar, its web view and the banner container.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.seltelix.translatorfr.R

class ActivityAdsBinding(root: View) : LayoutBinding(root) {
    val toolbar = LayoutToolbarBinding(root.findViewById(R.id.toolbar))
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val webView: WebView = root.findViewById(R.id.webView)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)
}
