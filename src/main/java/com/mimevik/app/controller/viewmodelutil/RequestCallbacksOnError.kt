/*
 * A stateless singleton function that takes a VolleyError and ignores it.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.VolleyError

// Default no-op for RequestCallbacks.onError
internal object RequestCallbacksOnError : (VolleyError) -> Unit {

    override fun invoke(error: VolleyError) {

    }

}
