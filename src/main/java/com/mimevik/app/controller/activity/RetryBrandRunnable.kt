/*
 * Runs the loader-counting data load again on the activity, passing one retry fewer; built with 3,
 * it passes 2.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.util.livedataktx.MutableLiveValue

class RetryBrandRunnable(
    private val retriesLeft: Int,
    private val activity: ParentAppCompatActivity,
    private val showLoader: MutableLiveValue<Int>,
    private val onSuccess: () -> Unit,
) : Runnable {

    override fun run() {
        activity.loadDataWithLoaderRetries(showLoader, onSuccess, retriesLeft - 1)
    }
}
