/*
 * LiveData observer that feeds a mediator through a static checkout handler chosen by index. With
 * index 0 each value is cast to CheckoutSummaryResponse for the summary handler; with any other
 * index it is cast to String for the code handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutSummaryObserver implements Observer {
    // Selects which handler onChanged() forwards to.
    public final int caseIndex;
    public final CheckoutFragmentViewModel viewModel;
    public final MediatorLiveValue mediator;

    public CheckoutSummaryObserver(int i, CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = i;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromSummary(this.viewModel, this.mediator, (CheckoutSummaryResponse) obj);
                return;
            // Any index but 0 lands here, so the source must emit a String or the cast throws.
            default:
                CheckoutFragmentViewModel.updateFromCode(this.viewModel, this.mediator, (String) obj);
                return;
        }
    }
}
