/*
 * Backs the update-password screen: onContinueClicked disables the continue button and then sends
 * an update-password request built through AppComponent. On success the loader is cleared, the
 * toast flag is raised and the button stays disabled. On failure the loader is cleared, the button
 * is enabled again and the error goes out through updatePasswordError. The view resets the toast
 * flag with doneShowingToast.
 */
package com.mimevik.app.controller.fragment.tabmore.updatepassword

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.responses.ApiResponse
import shared.app.core.network.AppComponent
import shared.app.core.utils.SingleEvent
import shared.lifecycle.events.MutableSignal

class MoreTabUpdatePasswordViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    val showLoader: MutableSignal<Boolean> = MutableSignal<Boolean>().also { it.update(false) }
    val updatePasswordError: SingleEvent<VolleyError> = SingleEvent()
    val continueButtonEnabled: MutableSignal<Boolean> = MutableSignal<Boolean>().also { it.update(true) }
    val updatedPasswordToast: MutableSignal<Boolean> = MutableSignal<Boolean>().also { it.update(false) }

    fun onContinueClicked(oldPassword: String, newPassword: String) {
        // The button is disabled before the request is queued, and only the error listener turns
        // it back on.
        continueButtonEnabled.update(false)
        changePassword(oldPassword, newPassword)
    }

    private fun changePassword(oldPassword: String, newPassword: String) {
        showLoader.update(true)
        val request = AppComponent.requests().updatePassword().create(
            getApplication<Application>(),
            oldPassword,
            newPassword,
            object : Response.Listener<ApiResponse> {
                override fun onResponse(response: ApiResponse?) {
                    showLoader.update(false)
                    updatedPasswordToast.update(true)
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    showLoader.update(false)
                    // Enabling the button again here, and not on success, means only a failed
                    // attempt can be retried from this screen.
                    continueButtonEnabled.update(true)
                    updatePasswordError.update(error)
                }
            }
        )
        // Tagging with the simple class name groups these requests, so they can be cancelled
        // together through the queue.
        request.setTag(request.javaClass.simpleName)
        requestQueue.add(request)
    }

    fun doneShowingToast() {
        updatedPasswordToast.update(false)
    }
}
