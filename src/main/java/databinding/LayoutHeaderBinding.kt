/*
 * Finds the list screens' header views under the included header's root: the back button, the
 * title and the button that clears every row.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.seltelix.translatorfr.R

class LayoutHeaderBinding(root: View) : LayoutBinding(root) {
    val backButton: Button = root.findViewById(R.id.backButton)
    val titleText: TextView = root.findViewById(R.id.titleText)
    val deleteAllButton: Button = root.findViewById(R.id.deleteAllButton)
}
