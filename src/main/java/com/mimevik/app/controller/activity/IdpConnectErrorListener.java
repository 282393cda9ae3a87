package com.mimevik.app.controller.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The logout request's error: the session is already cleared locally, so the error is not used.
 */
public final class IdpConnectErrorListener implements Response.ErrorListener {

    /**
     * Volley error callback. The error argument is not read here.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
