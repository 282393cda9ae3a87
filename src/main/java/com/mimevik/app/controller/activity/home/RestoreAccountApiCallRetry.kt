package com.mimevik.app.controller.activity.home

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.storage.constant.UserStorage

/**
 * Sends the account-restore request again. The restored user is stored like any user update; a
 * new failure shows the same retry dialog.
 */
class RestoreAccountApiCallRetry(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        val dialogTitle = activity.getString(R.string.error_dialog_title)
        val buttonText = activity.getString(R.string.app_delete_account_cancelled_dialog_confirm_button)
        activity.requestQueue.add(
            WebServiceManager.getApis().getUserApi().restoreAccount(
                activity,
                UserUpdateResponseListener(null, {}, activity, UserStorage.loadCountryCode(activity)),
                HomeErrorListener2(activity, dialogTitle, buttonText)
            )
        )
    }
}
