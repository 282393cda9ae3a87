package com.mimevik.app.controller.activity;

import com.android.volley.VolleyError;

public final class IdpConnectErrorListener implements com.android.volley.d_2.a_2 {

    /**
     * Volley error callback. The error argument is not read here.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        int marker = ParentAppCompatActivity.initMarker;
    }
}
