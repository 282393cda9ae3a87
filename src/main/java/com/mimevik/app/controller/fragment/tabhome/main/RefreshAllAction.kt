package com.mimevik.app.controller.fragment.tabhome.main

/**
 * Stateless singleton for callers that require a completion callback.
 */
internal object RefreshAllAction : () -> Unit {
    override fun invoke() {
        // Nothing to do once the refresh completes.
    }
}
