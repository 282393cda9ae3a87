/*
 * Each invoke builds a new cancel-deletion request and adds it to HomeActivity's queue, so every
 * retry is a separate request. The error dialog's title and button text are read from resources on
 * each call.
 */
package com.mimevik.app.controller.activity.home

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R

/**
 * Sends the cancel-deletion request again, with the same listeners as the first attempt.
 */
class CancelDeleteAccountRetry(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        val dialogTitle = activity.getString(R.string.error_dialog_title)
        val buttonText = activity.getString(R.string.app_delete_account_cancelled_dialog_confirm_button)
        activity.requestQueue.add(
            WebServiceManager.getApis().getUserApi()
                .cancelDeleteAccount(activity, HomeResponseRouter(0, activity), CancelDeleteAccountErrorListener(activity, dialogTitle, buttonText))
        )
    }
}
