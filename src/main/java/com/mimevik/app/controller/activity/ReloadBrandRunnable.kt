/*
 * Reruns the brand load on the activity with the same loader counter and callback; it keeps no
 * retry count.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.util.livedataktx.MutableLiveValue

class ReloadBrandRunnable(
    private val activity: ParentAppCompatActivity,
    private val showLoader: MutableLiveValue<Int>,
    private val onSuccess: () -> Unit,
) : Runnable {

    override fun run() {
        activity.loadBrandData(showLoader, onSuccess)
    }
}
