/*
 * Holds the texts for the membership-in-use screen, each read once from the given Resources when
 * the model is built, so they stay fixed for the model's lifetime.
 */
package com.mimevik.app.controller.fragment.auth.membershipalreadyinuse

import android.app.Application
import android.content.res.Resources

import com.android.volley.RequestQueue

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.util.SpannableTextModel

class AuthMembershipAlreadyInUseViewModel(
        application: Application,
        private val requestQueue: RequestQueue,
        r: Resources) : LokaliseAwareAndroidViewModel(application, r) {
    val titleText = r.getString(R.string.app_auth_membership_already_in_use_title_text)
    val descriptionText = r.getString(R.string.app_auth_membership_already_in_use_description_text)
    /**
     * Pairs the full action sentence with the phrase inside it that the fragment makes tappable
     * for sign-in.
     */
    val signInButtonModel = SpannableTextModel(
            r.getString(R.string.app_auth_membership_already_in_use_action_text),
            r.getString(R.string.app_auth_membership_already_in_use_action_clickable_text),
            null)
    val continueButtonText = r.getString(R.string.app_auth_membership_already_in_use_continue_button_text)
}
