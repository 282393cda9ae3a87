/*
 * Mirrors each checked-state change of the terms checkbox onto the dialog's confirm button,
 * enabling it on tick and disabling it on untick.
 */
package com.mimevik.app.controller.dialog

import android.widget.CompoundButton
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton

class AcceptCheckboxListener(
    private val dialog: AcceptTandCsDialog
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The non-null assertion throws if the layout has no dialogButton.
        dialog
            .findViewById<AnimatedButton>(R.id.dialogButton)!!
            .isEnabled = isChecked
    }
}
