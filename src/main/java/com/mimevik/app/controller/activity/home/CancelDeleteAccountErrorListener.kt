/*
 * Shows a Volley error from the cancel-delete-account request in a one-button dialog, using the
 * title and button label captured at construction.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.dialog.DialogWithOKButton

/**
 * A null error.message shows an empty message. Dismiss and retry are the cancel-delete actions.
 */
internal class CancelDeleteAccountErrorListener(
    private val activity: HomeActivity,
    private val errorTitle: String,
    private val dialogTitleButton: String
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // Each error builds and shows a new dialog, and this listener keeps no state between
        // calls.
        DialogWithOKButton(
            activity,
            errorTitle,
            error.message ?: "",
            dialogTitleButton,
            CancelDeleteAccountNoOpCallback,
            CancelDeleteAccountRetry(activity)
        ).show()
    }
}
