/*
 * Submits the tax identification number when the keyboard's send action fires.
 */
package com.mimevik.app.controller.dialog

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SearchEditorActionListener(private val dialog: TaxIdentificationNumberDialog) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when(actionId) {
            // Returning true consumes the send action. Any other action returns false, so the text
            // view's default handling runs.
            EditorInfo.IME_ACTION_SEND -> {
                dialog.submitTin()
                true
            }
            else -> {
                false
            }
        }
    }
}
