/*
 * Profile header variant that shows only the titled toolbar and hides the profile and home
 * toolbars.
 */
package com.mimevik.app.model.viewModel

import android.app.Application
import android.content.res.Resources
import android.view.View

import com.android.volley.RequestQueue

class MinimalProfileHeaderViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : ProfileHeaderViewModel(application, requestQueue, r) {

    /**
     * The non-member visibility argument is ignored, so the profile toolbar stays GONE for every
     * input.
     */
    override fun toolbarProfileVisibilityCalculation(toolbarNonMemberVisibility: Int): Int {
        return View.GONE
    }

    override fun toolbarWithTitleVisibilityValue(): Int {
        return View.VISIBLE
    }

    override fun toolbarWithHomeVisibilityValue(): Int {
        return View.GONE
    }
}
