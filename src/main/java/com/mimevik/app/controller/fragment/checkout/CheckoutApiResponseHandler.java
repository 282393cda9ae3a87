/*
 * Volley success listener that holds a checkout view model, a string and the application object,
 * all captured at construction. On each response it passes those three and the response to the
 * view model's static purchase-response handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.mimevik.app.ApplicationClass;
import com.mimevik.app.model.responses.ApiResponse;

public final class CheckoutApiResponseHandler implements Response.Listener {
    public final CheckoutFragmentViewModel viewModel;
    public final String text;
    public final ApplicationClass application;

    public CheckoutApiResponseHandler(CheckoutFragmentViewModel checkoutFragmentViewModel, String str, ApplicationClass applicationClass) {
        this.viewModel = checkoutFragmentViewModel;
        this.text = str;
        this.application = applicationClass;
    }

    @Override
    public final void onResponse(Object obj) {
        // The cast throws ClassCastException if the response is not an ApiResponse.
        CheckoutFragmentViewModel.onPurchaseResponse(this.viewModel, this.text, this.application, (ApiResponse) obj);
    }
}
