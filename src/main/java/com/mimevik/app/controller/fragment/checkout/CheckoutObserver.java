/*
 * Passes each value an androidx Observer receives to one of two static handlers on
 * CheckoutFragmentViewModel, together with the mediator and view model captured at construction.
 * Kind 0 routes Purchasable values and any other kind routes String values.
 */
package com.mimevik.app.controller.fragment.checkout;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.interfaces.Purchasable;

/** Forwards observed values to one of the checkout view-model handlers, selected by {@code kind}. */
public final class CheckoutObserver implements Observer<Object> {

    public final int kind;
    public final androidx.lifecycle.MediatorLiveData owner;
    public final CheckoutFragmentViewModel viewModel;

    public CheckoutObserver(androidx.lifecycle.MediatorLiveData owner, CheckoutFragmentViewModel viewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object value) {
        // Every kind other than 0 goes to the text handler, so a non-null value that is not a
        // String throws ClassCastException there.
        switch (kind) {
            case 0 :
                CheckoutFragmentViewModel.onPurchasableChanged(owner, viewModel, (Purchasable) value);
                break;
            default :
                CheckoutFragmentViewModel.onTextChanged(owner, viewModel, (String) value);
                break;
        }
    }
}
