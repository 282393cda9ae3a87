/*
 * Click handler that opens the refer-a-friend screen, setting its arguments before handing the new
 * fragment to startFragment.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.os.Bundle
import android.view.View
import app.review.ReferAFriendFragment

internal class ReferFriendClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        ReferAFriendFragment().apply {
            // The arguments are set before startFragment runs, so "source" = "from_more" is
            // already present when the new fragment starts.
            arguments = Bundle().apply { putString("source", "from_more") }
        }.let { fragment.startFragment(it) }
    }
}
