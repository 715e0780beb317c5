/*
 * Finds the back button and the title under the included toolbar view that the ads screen uses.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.seltelix.translatorfr.R

class LayoutToolbarBinding(root: View) : LayoutBinding(root) {
    val backButton: Button = root.findViewById(R.id.backButton)
    val title: TextView = root.findViewById(R.id.title)
}
