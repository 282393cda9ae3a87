/*
 * Serves two success callbacks, chosen by kind. Kind 0 refreshes the class details fragment and
 * restores its swipe control. Any other kind forwards an IdP response's message to the personal
 * details view model. Both owner and response are cast according to kind, so a mismatched pairing
 * throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.ui.LoadingBar
import com.ncorti.slidetoact.SlideToActView

class ClassDetailsResponseListener(
    @JvmField val kind: Int,
    @JvmField val owner: Any
) : Response.Listener<Any> {
    override fun onResponse(response: Any) {
        // kind selects which response callback this listener serves
        when (kind) {
            0 -> {
                val fragment = owner as ClassDetailsFragment

                // The refetch is started first; the swipe view is then looked up twice, once to
                // reset the slider and once to unlock it, and a missing view skips each step.
                fragment.fetchClass(null)

                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.dismiss()

                (fragment.`_$_findCachedViewById`(R.id.swipeButton) as SlideToActView?)?.resetSlider()

                (fragment.`_$_findCachedViewById`(R.id.swipeButton) as SlideToActView?)?.isLocked = false
            }
            else -> (owner as MoreTabPersonalDetailsViewModel).fetchTokenSuccess(
                (response as IdpApiResponse<*>).message
            )
        }
    }
}
