/*
 * Volley error listener bound to one checkout view model; it passes every error to that view
 * model's static summary-error handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CheckoutErrorHandler implements Response.ErrorListener {
    public final CheckoutFragmentViewModel viewModel;

    public CheckoutErrorHandler(CheckoutFragmentViewModel checkoutFragmentViewModel) {
        this.viewModel = checkoutFragmentViewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        CheckoutFragmentViewModel.onSummaryError(this.viewModel, volleyError);
    }
}
