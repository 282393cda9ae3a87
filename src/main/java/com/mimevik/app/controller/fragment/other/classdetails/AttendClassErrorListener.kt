/*
 * Recovers the class details screen after a failed attend-class request. It resets and unlocks the
 * swipe control so the member can slide again, dismisses any loading bar, and passes the error to
 * VolleyErrorHandler.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import com.ncorti.slidetoact.SlideToActView

class AttendClassErrorListener(
    @JvmField val fragment: ClassDetailsFragment,
    @JvmField val activity: ParentAppCompatActivity,
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

        (fragment.`_$_findCachedViewById`(R.id.swipeButton) as SlideToActView?)?.let {
            it.resetSlider()
            it.isLocked = false
        }

        (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.dismiss()

        // The anonymous TypeToken subclass gives the handler the full generic ApiResponse<Any>
        // type rather than the erased class.
        val type = object : TypeToken<ApiResponse<Any>>() {}.type
        VolleyErrorHandler.handleError(activity, error, null, false, false, type)
    }
}
