/*
 * Shared callable whose invoke does nothing, for callers that require a callback.
 */
package com.mimevik.app.controller.activity.home

object RestoreAccountNoOpCallback : () -> Unit {
    override fun invoke() {
        // NO-OP
    }
}
