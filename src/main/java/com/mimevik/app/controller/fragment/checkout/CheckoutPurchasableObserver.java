/*
 * LiveData observer that forwards each value, with a fixed view model and mediator, to either the
 * purchasable handler or the agreement handler (Boolean). Which handler runs is decided only by
 * which constructor built it.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.interfaces.Purchasable;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutPurchasableObserver implements Observer {
    // Selects which handler onChanged() forwards to; set by the constructor used.
    public final int caseIndex;
    public final CheckoutFragmentViewModel viewModel;
    public final MediatorLiveValue mediator;

    /**
     * Passing the view model first selects the agreement handler (index 1). Only the argument
     * order distinguishes this constructor from the other.
     */
    public CheckoutPurchasableObserver(CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = 1;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                // This handler takes the mediator before the view model, the reverse of the
                // agreement handler's order.
                CheckoutFragmentViewModel.updateFromPurchasable(this.mediator, this.viewModel, (Purchasable) obj);
                return;
            default:
                CheckoutFragmentViewModel.updateFromAgreement(this.viewModel, this.mediator, (Boolean) obj);
                return;
        }
    }

    /**
     * Passing the mediator first selects the purchasable handler (index 0). Swapping the arguments
     * silently switches to the agreement handler.
     */
    public CheckoutPurchasableObserver(MediatorLiveValue mediatorLiveValue, CheckoutFragmentViewModel checkoutFragmentViewModel) {
        this.caseIndex = 0;
        this.mediator = mediatorLiveValue;
        this.viewModel = checkoutFragmentViewModel;
    }
}
