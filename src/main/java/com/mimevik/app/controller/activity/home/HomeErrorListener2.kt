/*
 * Handles Volley errors for two requests, chosen by which constructor was used. The
 * restore-account call gets a one-button dialog with a retry. A class reservation from the details
 * screen resets that screen and passes the error to the shared handler. The constructors pack
 * their arguments into the untyped value and extra fields and set kind, which onErrorResponse
 * reads to cast them back.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.dialog.DialogWithOKButton
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.other.classdetails.ReserveBookingForPaymentTypeToken
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import java.io.Serializable

internal class HomeErrorListener2 : Response.ErrorListener {
    private val activity: HomeActivity
    /**
     * Holds the error title for kind 0 and the ClassDetailsFragment for kind 1. In the same way,
     * extra holds the button label or the ClassModel.
     */
    private var value: Any?
    private var extra: Serializable?

    val kind: Int

    constructor(
        activity: HomeActivity,
        errorTitle: String,
        dialogTitleButton: String
    ) {
        kind = 0
        this.activity = activity
        this.value = errorTitle
        this.extra = dialogTitleButton
    }


    constructor(
        classDetailsFragment: ClassDetailsFragment,
        activity: HomeActivity,
        item: ClassModel
    ) {
        kind = 1
        this.activity = activity
        this.value = classDetailsFragment
        this.extra = item
    }

    override fun onErrorResponse(error: VolleyError) {
        // Any kind other than 0 takes the reservation path, and only the second constructor sets
        // such a kind.
        when (kind) {
            0 -> {
                val errorTitle = value as String
                val dialogTitleButton = extra as String
                // A null error.message shows an empty message. Dismiss and retry are always the
                // restore-account actions.
                DialogWithOKButton(
                    this.activity,
                    errorTitle,
                    error.message ?: "",
                    dialogTitleButton, RestoreAccountNoOpCallback,
                    RestoreAccountApiCallRetry(this.activity)
                ).show()
            }
            else -> {
                val classDetailsFragment = value as ClassDetailsFragment
                val item = extra as ClassModel
                // If the fragment has no view or no loading bar when the error arrives, hiding the
                // bar is skipped.
                val loadingBar =
                    classDetailsFragment.view?.findViewById<LoadingBar>(R.id.loading)
                if (loadingBar != null) loadingBar.hide()
                // The fragment is reset before the error is reported: the reserving flag is
                // cleared, the buttons are redrawn for item, the controls are enabled again, and
                // the failure is logged.
                classDetailsFragment.reservingLoading = false
                classDetailsFragment.refreshButtons(
                    this.activity,
                    item
                )
                classDetailsFragment.enableControls()
                classDetailsFragment.logEvent("reserve: failed")
                classDetailsFragment.logScreenEvent("class_try_reserve")

                VolleyErrorHandler.handleError(
                    this.activity,
                    error,
                    null,
                    false,
                    false,
                    ReserveBookingForPaymentTypeToken().type
                )
            }
        }
    }
}
