/*
 * Shows a non-cancellable bottom sheet that asks the user to accept the terms and conditions. The
 * init block ties the checkbox to AcceptCheckboxListener, which controls whether the confirm
 * button is enabled. It builds the agreement text, with a tappable terms link when one exists for
 * the brand and stored country, and sends confirm taps to the AcceptListener. The lookups in init
 * rely on the dialog_accept_t_and_cs layout already being set by then.
 */
package com.mimevik.app.controller.dialog

import android.text.SpannableString
import android.widget.CheckBox
import android.widget.TextView
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import android.content.Intent
import android.net.Uri
import extensions.setOnClickAction
import storage.StorageHolder

class AcceptTandCsDialog(
    activity: HomeActivity,
    val callback: AcceptListener,
    onDismissCallback: () -> Unit
): BaseBottomSheetDialog(
    context = activity,
    onDismissCallback = onDismissCallback
) {

    init {
        findViewById<CheckBox>(R.id.checkbox)
            ?.setOnCheckedChangeListener(AcceptCheckboxListener(this))

        val terms = context.getString(R.string.terms_and_conditions)
        // The agreement string takes the brand name as its format argument, and the terms string
        // is the substring inside it that becomes clickable.
        val agreement = context.getString(R.string.by_ticking_agree_to_terms_and_use_brand, context.getString(R.string.brandname))
        val brand = context.getString(R.string.brand)
        val country = StorageHolder
            .userStorage
            .loadCountryCode(context)

        findViewById<TextView>(R.id.tvCheckBoxText)?.apply {
            val text = SpannableString(agreement)
            // If getTermsLink returns null, no span is added and the plain agreement text is
            // shown, so the user can still tick and accept.
            SettingManager
                .getTermsLink(this@AcceptTandCsDialog.context, brand, country)
                ?.let { link ->
                    // Tapping the terms text opens the country's terms page.
                    AppUtils.setClickableSpan(text, terms, this) {
                        AppUtils.startActivitySafely(this@AcceptTandCsDialog.context, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    }
                }
            // Assigned after the span is attached so the TextView gets the clickable version.
            this.text = text
        }

        // The click only notifies the callback with this dialog and does not dismiss it here.
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickAction { callback.onAccept(this) }
        // Blocks back-press and outside-tap dismissal, so the sheet stays open until code closes
        // it, for example from onAccept.
        setCancelable(false)
    }

    override fun getScreen(): Analytics.Screen =
        Analytics.Screen.DIALOG_ACCEPT_T_AND_C

    override fun setContentLayout() {
        setContentView(R.layout.dialog_accept_t_and_cs)
    }

    /**
     * Receives the accept tap together with the dialog, so the caller decides how to proceed and
     * when to close it.
     */
    interface AcceptListener {

        fun onAccept(dialog: AcceptTandCsDialog)
    }
}
