/*
 * On a tier tap, shows a TierExplanationDialog over the attached activity. It hands the dialog a
 * SetupHeaderUiSuccessAction, so the dialog's callback ends in trackScreen.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.TierExplanationDialog

internal class SetupHeaderUiTierAction(private val fragment: HomeTabMainFragment) :
    (View) -> Unit {
    override fun invoke(p1: View) {
        val activity: FragmentActivity? = fragment.activity
        // Without an activity no dialog is built.
        if (activity != null) {
            TierExplanationDialog(
                activity,
                SetupHeaderUiSuccessAction(fragment)
            ).show()
        }
    }
}
