package com.mimevik.app.controller.fragment.tabchallenge

import android.view.View
import android.widget.LinearLayout
import com.android.volley.Response
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.LoadingBar

/**
 * type picks how target and response are cast; a mismatched target or non-ApiResponse response
 * throws ClassCastException.
 */
class ChallengeResponseListener(val type: Int, val target: Any) : Response.Listener<Any> {
    override fun onResponse(response: Any) {
        when (type) {
            // The response body is ignored; success alone hides the join controls.
            0 -> {
                val fragment  : ChallengeTabChallengeDetailsFragment = target as ChallengeTabChallengeDetailsFragment

                fragment.view
                    ?.findViewById<LoadingBar>(R.id.loading)?.hide()
                fragment.view?.findViewById<AnimatedButton>(R.id.joinButton)?.visibility =
                    View.INVISIBLE
                fragment.view?.findViewById<LinearLayout>(R.id.tAndcLayout)?.visibility =
                    View.INVISIBLE
                // Marked in memory so later reads see the challenge as joined.
                fragment.challenge?.joined = true

            }
            1 -> {
                MoreTabPersonalDetailsViewModel.onMaintenanceModeResponse(target as MoreTabPersonalDetailsViewModel, response as ApiResponse<*>)
            }
            2 -> {
                MoreTabNotificationViewModel.handlePreferenceResponse(target as MoreTabNotificationViewModel, response as ApiResponse<*>)
            }
            else -> {
                MoreTabPenaltyViewModel.handlePenaltyResponse(target as MoreTabPenaltyViewModel, response as ApiResponse<*>)
            }
        }
    }
}
