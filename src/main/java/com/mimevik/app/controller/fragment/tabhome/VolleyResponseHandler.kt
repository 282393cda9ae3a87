/*
 * Volley success listener that dispatches on type; only type 0 does anything, and it closes
 * SolteTiaDetailsFragment once the request succeeds. It hides the loading bar, builds a bundle
 * with the club's analytics name and country code when the pass's club resolves, and then goes
 * back through the back-pressed dispatcher.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle
import androidx.core.view.m2
import com.android.volley.Response
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar

/**
 * Type 0 requires a SolteTiaDetailsFragment target.
 */
class VolleyResponseHandler<T>(
    private val type: Int,
    private val target: Any
) : Response.Listener<T> {

    override fun onResponse(response: T) {

        when (this.type) {
            0 -> {
                val detailsFragment = this.target as SolteTiaDetailsFragment
                detailsFragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                detailsFragment.activity
                detailsFragment.activity?.let { activity ->
                    val bundle = Bundle()
                    // Without a pass or a resolved club, the bundle stays empty but is still used.
                    detailsFragment.solteTia?.club(detailsFragment.activity)?.let { club ->
                        bundle.putString("club_name", club.analyticsName())
                        bundle.putString("country_code", club.countryCode)
                    }
                    m2.h0(activity, "daily_pass_cancelled", bundle)
                }
                detailsFragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }
}
