/*
 * A (View) -> Unit handler that finishes the given EmbeddedWebviewActivity when invoked.
 */
package com.mimevik.app.controller.activity

import android.view.View

private class EmbeddedWebviewSetupToolbarListener(private val activity: EmbeddedWebviewActivity) :
    (View) -> Unit {
    override fun invoke(view: View) {
        activity.finish()
    }
}
