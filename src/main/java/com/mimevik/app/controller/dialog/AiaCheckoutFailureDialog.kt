/*
 * Shows a bottom sheet for a failed checkout and fills its membership field from the stored user
 * once the base dialog has set the layout.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import storage.StorageHolder

class AiaCheckoutFailureDialog(
    context: Context,
    onDismissCallback: () -> Unit,
) : BaseBottomSheetDialog(context, onDismissCallback) {

    override fun setContentLayout() {
        setContentView(R.layout.dialog_aia_checkout_failed)
    }

    override fun getScreen() = Analytics.Screen.DIALOG_AIA_CHECKOUT_FAILURE

    init {
        // A membership whose memberFirstId is null gives the field null text, not the unknown
        // string. The fallback runs only when there is no stored user or membership.
        StorageHolder.userStorage.loadUser(this.context)?.membership?.let { membership ->
            findViewById<TextView>(R.id.tvMembershipId)!!.text =
                membership.memberFirstId?.toString()
        } ?: run {
            findViewById<TextView>(R.id.tvMembershipId)!!.text = this.context.getString(R.string.unknown)
        }
    }
}
