/*
 * Invokes the passport dialog's onSubmit callback with the dialog and the value 2.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class PassportSelectType2Click(
    private val dialog: TaxIdentificationPassportDialog
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.onSubmit.invoke(dialog, 2)
    }
}
