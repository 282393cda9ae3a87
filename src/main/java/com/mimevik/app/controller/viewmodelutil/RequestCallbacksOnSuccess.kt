package com.mimevik.app.controller.viewmodelutil

// Default no-op for RequestCallbacks.onSuccess
internal object RequestCallbacksOnSuccess : (Any?) -> Unit {

    /**
     * Shared stateless instance that accepts any value, including null, and ignores it.
     */
    override fun invoke(value: Any?) {

    }

}
