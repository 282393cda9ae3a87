/*
 * Delegates the click to the TaxIdentificationNumberDialog's submitTin and ignores the view.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class TinSubmitClick(val dialog: TaxIdentificationNumberDialog): Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.submitTin()
    }
}
