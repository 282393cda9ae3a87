/*
 * Forwards each change of the parq checkbox to the view model's toggleParq, and drops it while no
 * view model exists.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.widget.CompoundButton

class ParqCheckedListener(private val fragment: AuthEntryChoiceFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.viewModel?.toggleParq(isChecked)
    }
}
