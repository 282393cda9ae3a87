/*
 * LiveData observer that feeds a mediator through a static checkout handler. With index 0 each
 * value is cast to Double for the total handler; with any other index it is cast to
 * CheckoutSummaryResponse for the summary-details handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutTotalObserver implements Observer {
    // Selects which handler onChanged() forwards to.
    public final int caseIndex;
    public final CheckoutFragmentViewModel viewModel;
    public final MediatorLiveValue mediator;

    public CheckoutTotalObserver(int i, CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = i;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromTotal(this.viewModel, this.mediator, (Double) obj);
                return;
            // Any index but 0 lands here, including negative ones, so the source must emit a
            // CheckoutSummaryResponse.
            default:
                CheckoutFragmentViewModel.updateFromSummaryDetails(this.viewModel, this.mediator, (CheckoutSummaryResponse) obj);
                return;
        }
    }
}
