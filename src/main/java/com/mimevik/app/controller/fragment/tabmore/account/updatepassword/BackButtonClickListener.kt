/*
 * Forwards a click to the hosting activity's back-press dispatcher, and does nothing when the
 * fragment has no ComponentActivity attached.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.view.View
import androidx.activity.ComponentActivity

class BackButtonClickListener(private val fragment: MoreTabUpdatePasswordFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        (fragment.activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
    }
}
