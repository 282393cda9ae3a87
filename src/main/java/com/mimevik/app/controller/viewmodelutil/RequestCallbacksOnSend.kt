package com.mimevik.app.controller.viewmodelutil

// Default no-op for RequestCallbacks.onSend
internal object RequestCallbacksOnSend : () -> Unit {

    /**
     * Shared stateless instance, so defaults allocate nothing. Calling it has no effect.
     */
    override fun invoke() {

    }

}
