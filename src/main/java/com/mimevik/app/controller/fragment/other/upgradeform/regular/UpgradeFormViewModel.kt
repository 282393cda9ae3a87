/*
 * Backs the regular upgrade-request form, holding the free-text request and the chosen contact
 * channel, which is "phone" by default or "email". It reads phone, email and validity values that
 * are not declared here. The submit button's enabled state is recomputed whenever the request text
 * or either validity flag changes. submitRequest rechecks that state and requires non-blank phone,
 * email and contact values. It then sends them with the membership id to the upgrade service:
 * success leads to the thanks screen and failure reports the error. The hint and characters-left
 * texts are derived from the membership and the request text.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.regular

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import b2.c.a.c.a
import b2.i.b.f
import b2.p.r
import client.app.core.api.AppComponent
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.responses.ApiResponse
import d.c.f.l
import d.r.a.d_2
import d.r.a.g

class UpgradeFormViewModel(
    application: Application,
    requestQueue: d.c.f.k,
    r: Resources
) :
    ParentUpgradeFormViewModel(application, requestQueue, r) {

    companion object {
        private const val REQUEST_TEXT_CHAR_MAXIMUM = 500
    }

    override val pageTitle: Int = R.string.upgrade_request

    private val _requestText = g<String>().apply { k("") }

    private val _contact = g<String>().apply { k("phone") }

    val requestHint: LiveData<String> = f.C(membership, MembershipPlaceholderMapper(r))

    override val btnSubmitEnabled: d_2<Boolean> = d.r.a.f<Boolean>().apply {
        fun update() {
            // True only when the request text is non-blank and both the phone-number and email
            // validity are exactly true; a null validity counts as false.
            k(
                !_requestText.d().isNullOrBlank() &&
                        (_personalPhoneNumberValidity.d() == true && _emailValidity.d() == true)
            )
        }
        // Each of the three sources reruns update when it changes, so the result reflects
        // whichever field the user edited last.
        k.m(_requestText, RequestTextObserver(::update))
        k.m(_personalPhoneNumberValidity, ValidityObserver<Boolean>(::update))
        k.m(_emailValidity, ValidityObserver<Boolean>(::update))
    }

    fun onRequestTextChanged(feedback: String) {
        _requestText.k(feedback)
    }

    fun onSelectContactByEmail() {
        _contact.k("email")
    }

    fun onSelectContactByPhone() {
        _contact.k("phone")
    }

    override fun submitRequest(membershipId: Int?) {
        // Rechecking here means a tap that arrives while the form is invalid sends nothing.
        if (btnSubmitEnabled.d() != true) {
            return
        }

        // A missing or blank phone, email or contact ends the call silently, with no loader and no
        // error reported.
        val phone = _personalPhoneNumber.d()
            ?.takeUnless { it.isBlank() }
            ?: return

        val emailValue = _email.d()
            ?.takeUnless { it.isBlank() }
            ?: return

        // The request text is not blank-checked here because the enabled check above already
        // required it to be non-blank.
        val requestValue = _requestText.d()
        val conactValue = _contact.d()
            ?.takeUnless { it.isBlank() }
            ?: return

        showLoader.k(true)

        val request = AppComponent.services().upgradeService().requestUpgrade(
            getApplication<Application>(),
            phone,
            emailValue,
            requestValue,
            conactValue,
            membershipId,
            l.b<ApiResponse> { _ ->
                showLoader.k(false)
                _navigateToThanksScreen.k(true)
            },
            l.a { error ->
                submitRequestError.k(error)
                showLoader.k(false)
            })
        request.setTag(request.javaClass.simpleName)
        requestQueue.a(request)
    }

    val charLeftText: LiveData<String> = f.C(_requestText, a<String, String> { text ->
        val charsLeft = REQUEST_TEXT_CHAR_MAXIMUM - text.length
        resources.getString(R.string.characters_left, charsLeft.toString())
    })

    /**
     * Ignores the new text and only reruns the update callback.
     */
    private class RequestTextObserver(private val onChange: () -> Unit) : r<String> {
        override fun onChanged(t: String) {
            onChange.invoke()
        }
    }

    /**
     * Generic so it can serve both Boolean validity sources; the value itself is ignored.
     */
    private class ValidityObserver<T>(private val onChange: () -> Unit) : r<T> {
        override fun onChanged(t: T) {
            onChange.invoke()
        }
    }

    private class MembershipPlaceholderMapper(private val resources: Resources) : a<MembershipModel?, String> {
        // Picks the hint text by the position of the membership status in its enum
        override fun apply(membership: MembershipModel?): String {
            // A missing membership or status gives the become-a-member hint, and an ordinal
            // outside the listed ones throws NoWhenBranchMatchedException.
            return when (membership?.status?.ordinal) {
                null -> resources.getString(R.string.contact_form_placeholder_become_a_member)
                0, 11, 12 -> resources.getString(R.string.contact_form_placeholder_suspended_reinstate)
                1, 2, 3, 4, 5, 7, 9, 10 -> resources.getString(R.string.contact_form_placeholder_frozen_unfreeze)
                6 -> resources.getString(R.string.contact_form_placeholder_joined_start)
                8 -> resources.getString(R.string.contact_form_placeholder_add_class_to_membership)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
