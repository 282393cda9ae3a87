/*
 * LiveData observer that feeds a mediator from emitted strings. With index 0 it casts the stored
 * view model to the checkout view model and the stored argument to Resources. It then passes both,
 * with the string, to the localized-text handler.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class CheckoutLiveDataObserver implements Observer {
    // Selects which handler onChanged() forwards to.
    public final int caseIndex;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue mediator;
    /**
     * This value is read only by case 0, which casts it to Resources, so it must be a Resources
     * object for that index.
     */
    public final Object argument;

    public CheckoutLiveDataObserver(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, MediatorLiveValue mediatorLiveValue, Object obj, int i) {
        this.caseIndex = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
        this.mediator = mediatorLiveValue;
        this.argument = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // With an index other than 0, no case matches and the method returns without touching the
        // mediator.
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.updateFromLocalizedText((CheckoutFragmentViewModel) this.viewModel, this.mediator, (Resources) this.argument, (String) obj);
                return;
            // The other indexes (the home tab's localized text) are not reached: that view model
            // observes its text itself.
        }
    }
}
