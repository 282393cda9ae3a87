/*
 * Forwards any Volley request error unchanged to CheckoutActivityViewModel's static onApiError
 * handler and does nothing else.
 */
package com.mimevik.app.controller.activity.checkout;

import com.android.volley.VolleyError;

public final class CheckoutErrorListener2 implements com.android.volley.Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
        CheckoutActivityViewModel.onApiError(error);
    }
}
