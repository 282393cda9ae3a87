/*
 * Lets the keyboard's send action on the passport field submit the passport dialog, just as its
 * continue button does.
 */
package com.mimevik.app.controller.dialog

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class PassportEditorActionListener(
    val dialog: TaxIdentificationPassportDialog
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_SEND -> {
                dialog.submitPassport()
                // Returning true consumes send; other actions return false and get default
                // handling.
                true
            }
            else -> false
        }
    }
}
