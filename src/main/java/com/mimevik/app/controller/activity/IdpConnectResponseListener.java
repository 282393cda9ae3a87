package com.mimevik.app.controller.activity;

import com.android.volley.Response;
import com.mimevik.app.model.responses.idp.IdpConnectResponse;

/**
 * The logout request's answer: the session is already cleared locally, so the answer is not used.
 */
public final class IdpConnectResponseListener implements Response.Listener<IdpConnectResponse> {

    @Override
    public final void onResponse(IdpConnectResponse result) {
    }
}
