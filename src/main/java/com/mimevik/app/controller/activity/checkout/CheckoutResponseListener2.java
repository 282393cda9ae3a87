/*
 * Casts each Volley response to ApiResponse and passes it to CheckoutActivityViewModel's static
 * onApiResponse; any other response type throws ClassCastException.
 */
package com.mimevik.app.controller.activity.checkout;

import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutResponseListener2 implements com.android.volley.Response.Listener<Object> {

    @Override
    public final void onResponse(Object response) {
        CheckoutActivityViewModel.onApiResponse((ApiResponse) response);
    }
}
