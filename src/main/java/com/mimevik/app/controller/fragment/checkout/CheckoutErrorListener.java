/*
 * Stateless Volley error listener that passes every error to the view model's static
 * request-failure handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CheckoutErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        CheckoutFragmentViewModel.onRequestFailed(volleyError);
    }
}
