package com.mimevik.app.controller.fragment.tabhome.main

/**
 * Stateless singleton; invoking it has no effect on anything.
 */
internal object ReloadDatasetsAction3 : () -> Unit {
    override fun invoke() {
        // Nothing to do once the dataset is reloaded.
    }
}
