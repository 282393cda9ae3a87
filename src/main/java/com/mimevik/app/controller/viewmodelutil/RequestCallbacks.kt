/*
 * Groups three request hooks, each defaulting to a no-op, so callers override only the hooks they
 * need.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.VolleyError

class RequestCallbacks<T>(
    val onSend: () -> Unit = {},
    val onSuccess: (T) -> Unit = {},
    val onError: (VolleyError) -> Unit = {}
)
