/*
 * Handles successful Volley responses for three unrelated requests, picked by kind: a
 * terms-acceptance check on the home screen, the upgrade-form submit, and an identity-provider
 * connect call. owner and callback are untyped and are cast back for each kind, so pairing a kind
 * with the wrong objects fails with a cast exception. Kind 2 and unknown kinds do nothing.
 */
package com.mimevik.app.controller.activity.home

import callback.SuccessCallback
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.dialog.AcceptTandCsDialog
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import app.shared.SharedUtils

// kind selects which of the captured values are used and how
internal class HomeResponseDispatcher(
    val kind: Int,
    val owner: Any?,
    val callback: Any?
) : Response.Listener<Any?> {

    override fun onResponse(response1: Any?) {
        when (kind) {
            0 -> {
                val activity = this.owner as HomeActivity
                val onSuccess = this.callback as SuccessCallback
                val response = response1 as ApiResponse<*>
                // Terms are offered only when data is not exactly true, so false, null or a
                // non-Boolean value all count as not accepted. A finishing activity skips the
                // dialog and calls onSuccess instead.
                if (response.data != true && !activity.isFinishing) {
                    // If a terms dialog is already stored, nothing happens and onSuccess is not
                    // called here.
                    if (activity.termsDialog == null) {
                        val termsDialog = AcceptTandCsDialog(
                            activity,
                            TermsAcceptListener(activity, onSuccess),
                            TermsDeclineCallback(activity)
                        )
                        termsDialog.show()

                        // store reference in main activity
                        activity.termsDialog = termsDialog
                    }
                } else {
                    onSuccess.invoke()
                }

            }
            1 -> {
                UpgradeFormMainViewModel.onSubmitRequestSuccess(
                    owner as UpgradeFormMainViewModel,
                    callback as ApplicationClass,
                    response1 as ApiResponse<Any>
                )
            }
            3 -> {
                val vm = owner as CanInteractWithIdpImpl
                val onSuccess = callback as SuccessCallback

                val response = response1 as IdpConnectResponse?
                var count = vm.pendingRequestCount.value
                // A null count throws here. Otherwise each completed connect lowers the pending
                // count by one, so 2 becomes 1.
                vm.pendingRequestCount.value = count!!.minus(1)
                SharedUtils.saveValue(
                    vm.application,
                    response,
                    "idp_sa_token"
                )
                onSuccess.invoke()
            }
        }
    }
}
