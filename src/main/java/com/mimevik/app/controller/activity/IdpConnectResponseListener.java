package com.mimevik.app.controller.activity;

import com.mimevik.app.model.responses.idp.IdpConnectResponse;

public final class IdpConnectResponseListener implements com.android.volley.d_2.b_2 {

    @Override
    public final void onResponse(Object result) {
        // This cast throws unless the response is an IdpConnectResponse.
        IdpConnectResponse response = (IdpConnectResponse) result;
        int marker = ParentAppCompatActivity.initMarker;
    }
}
