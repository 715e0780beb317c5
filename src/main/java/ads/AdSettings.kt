/*
 * Process-wide banner switches held only in memory, both changeable at runtime.
 */
package ads

/**
 * Whether banners show, and the banner's ad unit (Google's published sample banner unit).
 */
object AdSettings {
    var isAdsEnabled = true
    var adUnitId = "ca-app-pub-3940256099942544/6300978111"
}
