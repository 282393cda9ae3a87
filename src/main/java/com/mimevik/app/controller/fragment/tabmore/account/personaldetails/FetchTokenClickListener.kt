/*
 * Click handler that calls fetchToken on the fragment's view model, and does nothing when it is
 * null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.view.View

class FetchTokenClickListener(private val fragment: MoreTabPersonalDetailsFragment) : (View) -> Unit {
        override fun invoke(view: View): Unit {
            fragment.viewModel?.fetchToken()
        }
    }
