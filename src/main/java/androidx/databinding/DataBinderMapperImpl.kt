/*
 * Maps a layout id to its binding class when DataBindingUtil inflates or sets a content view. Only
 * activity_main, activity_favorite and activity_ads yield a binding, and MainActivity and
 * HistoryActivity rely on the first two. Every other lookup reports nothing: other layouts,
 * multi-root layouts, tag lookups and id-to-name conversions.
 */
package androidx.databinding

import android.view.View
import com.seltelix.translatorfr.R
import databinding.ActivityAdsBinding
import databinding.ActivityFavoriteBinding
import databinding.ActivityMainBinding

/**
 * The mapper DataBindingUtil loads by this name, as the data-binding compiler would generate it:
 * each bound layout to its binding class.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_main -> ActivityMainBinding(view)
            R.layout.activity_favorite -> ActivityFavoriteBinding(view)
            R.layout.activity_ads -> ActivityAdsBinding(view)
            else -> null
        }

    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
