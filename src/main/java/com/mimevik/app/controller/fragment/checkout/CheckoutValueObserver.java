/*
 * LiveData observer that feeds a mediator through one of four static checkout handlers, chosen by
 * index. Index 0 handles an Integer quantity, 1 a Double subtotal and 2 a summary response. Every
 * other index handles an Integer selected index.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutValueObserver implements Observer {
    // Selects which handler onChanged() forwards to.
    public final int caseIndex;
    public final MediatorLiveValue mediator;
    public final CheckoutFragmentViewModel viewModel;

    /**
     * This constructor sets an explicit index. The two-argument constructor below always selects
     * index 2.
     */
    public CheckoutValueObserver(int i, CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = i;
        this.mediator = mediatorLiveValue;
        this.viewModel = checkoutFragmentViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromQuantity(this.viewModel, this.mediator, (Integer) obj);
                return;
            case 1:
                CheckoutFragmentViewModel.updateFromSubtotal(this.viewModel, this.mediator, (Double) obj);
                return;
            case 2:
                CheckoutFragmentViewModel.updateFromSummaryTotals(this.viewModel, this.mediator, (CheckoutSummaryResponse) obj);
                return;
            // Indexes 3 and up, and negative ones, all reach this branch, which needs an Integer.
            default:
                CheckoutFragmentViewModel.updateFromSelectedIndex(this.viewModel, this.mediator, (Integer) obj);
                return;
        }
    }

    /**
     * Without an index argument, this constructor fixes the summary-totals handler (index 2).
     */
    public CheckoutValueObserver(CheckoutFragmentViewModel checkoutFragmentViewModel, MediatorLiveValue mediatorLiveValue) {
        this.caseIndex = 2;
        this.viewModel = checkoutFragmentViewModel;
        this.mediator = mediatorLiveValue;
    }
}
