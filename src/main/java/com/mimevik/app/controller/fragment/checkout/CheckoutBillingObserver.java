/*
 * LiveData observer that forwards each emitted value to the same mediator through one of two
 * static view-model handlers. With index 0 the value is treated as a Double for the tax handler;
 * with any other index it is treated as a BillingAddressModel. The view model and mediator are
 * fixed at construction.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.BillingAddressModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutBillingObserver implements Observer {
    // Selects which handler onChanged() forwards to.
    public final int caseIndex;
    public final CheckoutFragmentViewModel viewModel;
    public final MediatorLiveValue mediator;

    public CheckoutBillingObserver(int i, CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = i;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromTax(this.viewModel, this.mediator, (Double) obj);
                return;
            // Every index other than 0 lands here, not only 1, so a mismatched source fails with
            // ClassCastException here.
            default:
                CheckoutFragmentViewModel.updateFromBillingAddress(this.viewModel, this.mediator, (BillingAddressModel) obj);
                return;
        }
    }
}
