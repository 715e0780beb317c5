/*
 * Passes no binding component and zero observed fields to ViewDataBinding, so every override below
 * does nothing: setVariable rejects every variable and no bindings are ever pending.
 */
package databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * What the data-binding compiler writes for a layout without variables: views looked up once,
 * nothing to bind. The classes in this package extend it, one per bound layout.
 */
abstract class LayoutBinding(root: View) : ViewDataBinding(null, root, 0) {
    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
}
