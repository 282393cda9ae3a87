/*
 * Delegates the click to the passport dialog's submitPassport and ignores the clicked view.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class PassportSubmitClick(
    private val dialog: TaxIdentificationPassportDialog
) : (View) -> Unit {

    override fun invoke(v: View) {
        dialog.submitPassport()
    }
}
