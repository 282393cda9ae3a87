/*
 * Shared callable whose invoke does nothing, for callers that require a callback.
 */
package com.mimevik.app.controller.activity.home

object CancelDeleteAccountNoOpCallback : () -> Unit {
    override fun invoke() {
        // NO-OP
    }
}
