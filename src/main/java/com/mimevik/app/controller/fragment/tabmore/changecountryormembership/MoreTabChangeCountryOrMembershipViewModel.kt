/*
 * Supplies the three fixed strings for this screen. They are read from the given resources once,
 * when the view model is built, so they keep those values for the view model's whole life.
 */
package com.mimevik.app.controller.fragment.tabmore.changecountryormembership

import android.app.Application
import android.content.res.Resources

import com.android.volley.RequestQueue

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R

class MoreTabChangeCountryOrMembershipViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    val titleText = r.getString(R.string.app_more_change_country_or_membership_title_text)
    val bodyText = r.getString(R.string.app_more_change_country_or_membership_body_text)
    val reloginButtonText = r.getString(R.string.app_more_change_country_or_membership_button_text)

}
