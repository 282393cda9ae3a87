/*
 * Stateless Volley success listener that casts each response to ApiResponse and passes it to the
 * view model's static success handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutApiResponseListener implements Response.Listener {
    @Override
    public final void onResponse(Object obj) {
        CheckoutFragmentViewModel.onRequestSucceeded((ApiResponse) obj);
    }
}
