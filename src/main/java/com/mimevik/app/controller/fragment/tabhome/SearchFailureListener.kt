/*
 * Hides the search fragment's loading bar when a Play services task fails, then only prints the
 * exception's stack trace.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar
import com.google.android.gms.tasks.OnFailureListener

class SearchFailureListener(
    private val fragment: HomeTabSearchFragment,
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()

        exception.printStackTrace()
    }
}
