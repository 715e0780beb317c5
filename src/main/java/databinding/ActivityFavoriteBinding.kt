/*
 * Looks up the favorites list's views once. The header comes through its own binding, and
 * emptyView is shown in place of recyclerView when no rows remain.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltelix.translatorfr.R

class ActivityFavoriteBinding(root: View) : LayoutBinding(root) {
    val header = LayoutHeaderBinding(root.findViewById(R.id.header))
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    val emptyView: TextView = root.findViewById(R.id.emptyView)
    val adViewContainer: FrameLayout = root.findViewById(R.id.adViewContainer)
}
