/*
 * Click handler that sends a back press through the fragment's activity dispatcher, doing nothing
 * when the fragment is detached.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.view.View

class UpgradeFormThanksBackClick(val fragment: UpgradeFormThanksFragment): (View) -> Unit {
    override fun invoke(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
