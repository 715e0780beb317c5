/*
 * Positive-button handler that dismisses the dialog first, then finishes the activity along with
 * the activities below it that share its affinity.
 */
package com.seltelix.spt.core.ui.activity

import dialog.CommonDialog

class ExitAppDialogListener(private val dialog: CommonDialog, private val activity: MainActivity) : CommonDialog.OnPositiveClickListener {
    override fun onClick() {
        dialog.dismiss()
        activity.finishAffinity()
    }
}
