/*
 * Looks up every view of the main translation screen once, searching only under the root it is
 * given. Each property has a non-null type, so an id missing from the layout makes construction
 * throw at once instead of failing later. The screen reads the text input, the result and the two
 * language spinners through these fields.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.seltelix.translatorfr.R

class ActivityMainBinding(root: View) : LayoutBinding(root) {
    val sourceSpinner: Spinner = root.findViewById(R.id.sourceSpinner)
    val targetSpinner: Spinner = root.findViewById(R.id.targetSpinner)
    val inputText: EditText = root.findViewById(R.id.inputText)
    val micButton: Button = root.findViewById(R.id.micButton)
    val translateButton: Button = root.findViewById(R.id.translateButton)
    val resultText: TextView = root.findViewById(R.id.resultText)
    val transliterateLayout: LinearLayout = root.findViewById(R.id.transliterateLayout)
    val transliterateText: TextView = root.findViewById(R.id.transliterateText)
    val speakButton: Button = root.findViewById(R.id.speakButton)
    /**
     * favoriteButton stars the current result, while favoritesButton, one letter longer, opens the
     * favorites list.
     */
    val favoriteButton: ImageButton = root.findViewById(R.id.favoriteButton)
    val favoritesButton: Button = root.findViewById(R.id.favoritesButton)
    val historyButton: Button = root.findViewById(R.id.historyButton)
    val captureButton: Button = root.findViewById(R.id.captureButton)
    val adsButton: Button = root.findViewById(R.id.adsButton)
    val loadingView: FrameLayout = root.findViewById(R.id.loadingView)
    val loadingImage: ImageView = root.findViewById(R.id.loadingImage)
}
