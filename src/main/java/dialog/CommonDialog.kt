/*
 * Builds a confirmation dialog whose buttons exist only once their listener is set. A tap runs
 * that listener, and AlertDialog then dismisses itself.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.seltelix.translatorfr.R

/**
 * A title, a message, and OK and cancel buttons that call the listeners given.
 */
class CommonDialog(context: Context, title: String, message: String) : AlertDialog(context) {

    fun interface OnPositiveClickListener {
        fun onClick()
    }

    fun interface OnNegativeClickListener {
        fun onClick()
    }

    init {
        setTitle(title)
        setMessage(message)
    }

    /**
     * Set both listeners before show(), because AlertDialog ignores setButton after that. A
     * listener left unset means its button never appears.
     */
    fun setOnPositiveClickListener(listener: OnPositiveClickListener) =
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok)) { _, _ -> listener.onClick() }

    fun setOnNegativeClickListener(listener: OnNegativeClickListener) =
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel)) { _, _ -> listener.onClick() }
}
