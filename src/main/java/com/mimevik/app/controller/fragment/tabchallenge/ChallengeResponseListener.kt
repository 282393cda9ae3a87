package com.mimevik.app.controller.fragment.tabchallenge

import android.view.View
import android.widget.LinearLayout
import com.android.volley.Response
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
            // Types 1, 2 and the rest (the personal details' maintenance status, the notification
            // preferences and the penalty) are not reached: those view models take their answers
            // in their own callbacks.
        }
    }
}
