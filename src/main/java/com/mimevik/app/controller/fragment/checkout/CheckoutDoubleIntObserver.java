/*
 * LiveData observer that forwards each value, with its fixed view model and mediator, to either
 * the price handler (Double) or the payment-option handler (Integer). Which one is decided only by
 * which constructor built it.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutDoubleIntObserver implements Observer {
    // Selects which handler onChanged() forwards to; set by the constructor used.
    public final int caseIndex;
    public final CheckoutFragmentViewModel viewModel;
    public final MediatorLiveValue mediator;

    /**
     * Passing the view model first selects the payment-option handler (index 1). Argument order is
     * all that tells the two constructors apart.
     */
    public CheckoutDoubleIntObserver(CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = 1;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromPrice(this.viewModel, this.mediator, (Double) obj);
                return;
            default:
                CheckoutFragmentViewModel.updateFromPaymentOption(this.viewModel, this.mediator, (Integer) obj);
                return;
        }
    }

    /**
     * Passing the mediator first selects the price handler (index 0). Swapping the arguments
     * silently changes which handler runs.
     */
    public CheckoutDoubleIntObserver(MediatorLiveValue mediatorLiveValue, CheckoutFragmentViewModel checkoutFragmentViewModel) {
        this.caseIndex = 0;
        this.mediator = mediatorLiveValue;
        this.viewModel = checkoutFragmentViewModel;
    }
}
