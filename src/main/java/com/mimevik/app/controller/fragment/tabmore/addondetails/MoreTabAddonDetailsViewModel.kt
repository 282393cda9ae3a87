/*
 * Holds one nullable topic model for an add-on details screen, which starts without a value; the
 * resources go to the localisation-aware base view model.
 */
package com.mimevik.app.controller.fragment.tabmore.addondetails

import android.app.Application
import android.content.res.Resources

import com.android.volley.RequestQueue

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.util.livedataktx.MutableLiveValue

class MoreTabAddonDetailsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    val addonModel = MutableLiveValue<TopicModel?>()
}
