/*
 * On accept, dismisses the terms dialog and sends the accept-terms request tagged "HomeActivity"
 * through the activity's queue, handing onSuccess to both the success listener and the error
 * listener.
 */
package com.mimevik.app.controller.activity.home

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.dialog.AcceptTandCsDialog

class TermsAcceptListener(
    private val activity: HomeActivity,
    private val onSuccess: () -> Unit
) : AcceptTandCsDialog.AcceptListener {
    override fun onAccept(dialog: AcceptTandCsDialog) {
        dialog.dismiss()
        activity.requestQueue.add(
            WebServiceManager.getApis().getTermsApi()
                .buildAcceptTermsRequest(activity, PassesResponseListener(0, onSuccess), HomeErrorListener(0, onSuccess))
                .apply { setTag("HomeActivity") }
        )
    }
}
