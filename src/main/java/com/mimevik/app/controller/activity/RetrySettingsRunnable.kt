/*
 * Runs the settings data load again on the activity with one retry fewer, so 3 becomes 2.
 */
package com.mimevik.app.controller.activity

import com.mimevik.app.ui.LoadingBar

class RetrySettingsRunnable(
    private val retriesLeft: Int,
    private val activity: ParentAppCompatActivity,
    private val loader: LoadingBar?,
    private val onSuccess: () -> Unit,
) : Runnable {

    override fun run() {
        activity.loadDataWithRetries(loader, onSuccess, retriesLeft - 1)
    }
}
