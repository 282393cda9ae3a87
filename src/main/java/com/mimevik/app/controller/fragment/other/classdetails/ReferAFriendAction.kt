/*
 * Opens the refer-a-friend fragment through startFragment, with a "source" argument marking
 * booking details as the origin.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Bundle
import app.review.ReferAFriendFragment

internal class ReferAFriendAction(
    private val ff: ClassDetailsFragment,
) : Function0<Unit> {
    override fun invoke() {
        ff.startFragment(ReferAFriendFragment().apply {
            arguments = Bundle().apply {
                putString("source", "from_booking_details")
            }
        })
    }
}
