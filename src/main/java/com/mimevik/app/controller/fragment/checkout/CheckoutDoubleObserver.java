/*
 * LiveData observer that feeds a mediator through a static view-model handler chosen by index.
 * With index 0 the value is cast to Double for the discount handler; with any other index it is
 * cast to Integer for the item-count handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutDoubleObserver implements Observer {
    // Selects which handler onChanged() forwards to.
    public final int caseIndex;
    public final CheckoutFragmentViewModel viewModel;
    public final MediatorLiveValue mediator;

    public CheckoutDoubleObserver(int i, CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = i;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromDiscount(this.viewModel, this.mediator, (Double) obj);
                return;
            // Any index but 0 reaches here, so the source must emit an Integer or the cast throws.
            default:
                CheckoutFragmentViewModel.updateFromItemCount(this.viewModel, this.mediator, (Integer) obj);
                return;
        }
    }
}
