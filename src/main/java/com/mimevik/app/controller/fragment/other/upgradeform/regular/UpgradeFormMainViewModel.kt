/*
 * Drives the regular upgrade request form on top of the shared parent model. It keeps the request
 * text and the chosen contact channel, builds the hint from the membership status, and enables
 * submit only when the text is not blank and the phone and email validity flags are both true.
 * submitRequest sends the values through the support API on the request queue and raises the
 * _showLoader count. The success or error callback lowers that count again, then either flags
 * navigation to the thanks screen or publishes the error.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.regular

import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import androidx.core.view.m2
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.android.volley.RequestQueue

class UpgradeFormMainViewModel(application: Application, requestQueue: RequestQueue, resources: Resources): ParentUpgradeFormViewModel(application, requestQueue, resources) {

    companion object {
        @JvmStatic
        fun resolveRequestHint(resources: Resources, membershipStatus: MembershipModel.Status?) =
            when (membershipStatus) {
                null -> resources.getString(com.mimevik.app.fitnessfirst.R.string.contact_form_placeholder_become_a_member)

                MembershipModel.Status.MEMBER_STATUS_OK -> resources.getString(com.mimevik.app.fitnessfirst.R.string.contact_form_placeholder_add_class_to_membership)

                MembershipModel.Status.MEMBER_STATUS_JOINED -> resources.getString(com.mimevik.app.fitnessfirst.R.string.contact_form_placeholder_joined_start)

                MembershipModel.Status.MEMBER_STATUS_ARREARS,
                MembershipModel.Status.MEMBER_STATUS_SUSPENDED,
                MembershipModel.Status.MEMBER_STATUS_BANNED -> resources.getString(com.mimevik.app.fitnessfirst.R.string.contact_form_placeholder_suspended_reinstate)

                MembershipModel.Status.MEMBER_STATUS_FROZEN,
                MembershipModel.Status.MEMBER_STATUS_CANCELLED,
                MembershipModel.Status.MEMBER_STATUS_DECEASED,
                MembershipModel.Status.MEMBER_STATUS_EXPRESS,
                MembershipModel.Status.MEMBER_STATUS_GRACE,
                MembershipModel.Status.MEMBER_STATUS_NOT_DEFINED,
                MembershipModel.Status.MEMBER_STATUS_PERSONAL_TRAINER,
                MembershipModel.Status.MEMBER_STATUS_PROSPECT -> resources.getString(com.mimevik.app.fitnessfirst.R.string.contact_form_placeholder_frozen_unfreeze)
            }

        /**
         * The three update helpers ignore the value they receive and recompute from all sources,
         * so the result is the same whichever source changed.
         */
        @JvmStatic
        fun updateSubmitEnabledFromPhone(instance: UpgradeFormMainViewModel, mediator: MediatorLiveValue<Boolean>, s: Boolean?) {
            instance.reEvaluateSubmitButtonEnabled(mediator)
        }

        @JvmStatic
        fun updateSubmitEnabledFromEmail(instance: UpgradeFormMainViewModel, mediator: MediatorLiveValue<Boolean>, s: Boolean?) {
            instance.reEvaluateSubmitButtonEnabled(mediator)
        }

        @JvmStatic
        fun updateSubmitEnabledFromRequestText(instance: UpgradeFormMainViewModel, mediator: MediatorLiveValue<Boolean>, s: String?) {
            instance.reEvaluateSubmitButtonEnabled(mediator)
        }

        @JvmStatic
        fun computeCharLeftText(instance: UpgradeFormMainViewModel, s: String): String {
            // With 120 characters typed this shows 500 - 120 = 380, and a 510-character text shows
            // -10.
            return instance.resources.getString(R.string.characters_left, (REQUEST_TEXT_CHAR_MAXIMUM - s.length).toString())
        }

        @JvmStatic
        fun onSubmitRequestError(instance: UpgradeFormMainViewModel, error: VolleyError) {
            // Decrementing instead of resetting lets overlapping requests each give back only
            // their own increment from submitRequest.
            instance._showLoader.apply { value = (value ?: 0) - 1 }
            instance._submitRequestError.value = error
        }

        @JvmStatic
        fun onSubmitRequestSuccess(instance: UpgradeFormMainViewModel, application: ApplicationClass, response: ApiResponse<Any>) {
            instance._showLoader.apply { value = (value ?: 0) - 1 }

            // Analytics
            val analyticsSupportFormParams = Bundle()
            analyticsSupportFormParams.putString("target", "support")
            m2.h0(application, "support_form_sent", analyticsSupportFormParams)

            // Thanks screen
            instance._navigateToThanksScreen.value = true
        }

        private const val REQUEST_TEXT_CHAR_MAXIMUM = 500
    }

    private val _requestText: MutableLiveValue<String> = MutableLiveValue()
    /**
     * Holds "email" or "phone", the value sent as contactBy; init starts it on "phone".
     */
    private val _contact: MutableLiveValue<String> = MutableLiveValue()
    private val requestHint: LiveData<String>
    override val pageTitle: String
    override val btnSubmitEnabled: ObservableLiveData<Boolean>     // whether the submit button is enabled
    private val charLeftText: LiveData<String>

    fun onRequestTextChanged(feedback: String) {
        _requestText.value = feedback
    }

    fun onSelectContactByEmail() {
        _contact.value = "email"
    }
    fun onSelectContactByPhone() {
        _contact.value = "phone"
    }

    private fun reEvaluateSubmitButtonEnabled(mediator: MediatorLiveValue<Boolean>) {
        // A null validity counts as invalid, so submit stays off until both flags are true, and a
        // request of only spaces also keeps it off.
        mediator.value = !_requestText.value.isNullOrBlank() && _personalPhoneNumberValidity.value == true && _emailValidity.value == true
    }

    override fun submitRequest(classId: Int?) {
        // This repeats the button rule, so a call while the button is disabled sends nothing. The
        // blank checks below also return silently, with no error and no change to the loader.
        if (btnSubmitEnabled.value != true) return

        val requestSubmittedApp = getApplication<ApplicationClass>()
        // A blank phone, email or contact becomes null and ends the call before the loader count
        // is raised.
        val phone = _personalPhoneNumber.value?.ifBlank { null } ?: return
        val email = _email.value?.ifBlank { null } ?: return
        val requestText = _requestText.value ?: ""                    // must be nonNull
        val contactBy = _contact.value?.ifBlank { null } ?: return

        // This increment is matched by the decrement in the success or error callback.
        _showLoader.value = (_showLoader.value ?: 0) + 1
        requestQueue.run {
            val request = WebServiceManager.getApis().getSupportApi().sendSupportRequest(
                requestSubmittedApp,
                phone,
                email,
                requestText,
                contactBy,
                classId,
                { response: ApiResponse<Any> -> onSubmitRequestSuccess(this@UpgradeFormMainViewModel, requestSubmittedApp, response) },
                { error: VolleyError -> onSubmitRequestError(this@UpgradeFormMainViewModel, error) })

            // Volley can cancel queued requests by tag, so the tag groups this request with others
            // tagged the same way.
            request.setTag(name());this.add(request)
        }
    }

    fun getCharLeftText(): LiveData<String> = charLeftText
    fun getRequestHint(): LiveData<String> = requestHint

    /**
     * Defaults are set first, so the derived values start from an empty request text with submit
     * off and the phone channel selected.
     */
    init {
        // initialized to ""
        _requestText.value = ""
        // contact by phone by default
        _contact.value = "phone"

        // Hint text depends on the membership status
        requestHint = membership.map { membershipModel ->
            resolveRequestHint(resources, membershipModel?.getStatus())
        }

        pageTitle = resources.getString(R.string.upgrade_request)

        // Submit button enabled
        val mediator = MediatorLiveValue<Boolean>()

        // Whichever source fires re-runs the same full check, so the mediator's value reflects all
        // three sources together.
        mediator.observeSource(_requestText) { updateSubmitEnabledFromRequestText(this, mediator, it) }

        mediator.observeSource(_personalPhoneNumberValidity) { updateSubmitEnabledFromPhone(this, mediator, it) }

        mediator.observeSource(_emailValidity) { updateSubmitEnabledFromEmail(this, mediator, it) }

        // The request fragment observes this value for the button's enabled state, and
        // submitRequest reads it as its guard.
        this.btnSubmitEnabled = mediator

        // Char left text
        charLeftText = _requestText.map { computeCharLeftText(
            this,
            it
        ) }
    }
}
