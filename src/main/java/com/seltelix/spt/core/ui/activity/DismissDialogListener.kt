/*
 * Negative-button handler that does nothing but dismiss the dialog it was built with.
 */
package com.seltelix.spt.core.ui.activity

import dialog.CommonDialog

class DismissDialogListener(private val dialog: CommonDialog) : CommonDialog.OnNegativeClickListener {
    override fun onClick() = dialog.dismiss()
}
