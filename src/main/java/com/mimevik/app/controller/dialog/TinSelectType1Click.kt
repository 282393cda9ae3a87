/*
 * Invokes the TaxIdentificationNumberDialog's onSubmit callback with the dialog and the value 1.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class TinSelectType1Click(
    private val dialog: TaxIdentificationNumberDialog
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.onSubmit.invoke(dialog, 1)
    }
}
