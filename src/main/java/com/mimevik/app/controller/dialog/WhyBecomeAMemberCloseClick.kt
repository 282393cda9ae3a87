/*
 * Click handler that only dismisses the WhyBecomeAMemberDialog and ignores the clicked view.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class WhyBecomeAMemberCloseClick(
    private val dialog: WhyBecomeAMemberDialog
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        dialog.dismiss()
    }
}
