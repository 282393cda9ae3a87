package com.mimevik.app.controller.activity.checkout;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

/**
 * Dispatches a LiveData change to one of two view models, chosen by the kind given at
 * construction. The extra object and the changed value are cast to match that branch.
 */
public final class CheckoutSwitchObserver implements Observer<Object> {

    public final LokaliseAwareAndroidViewModel viewModel;

    public final MediatorLiveValue liveValue;

    public final Object extra;

    public final int kind;

    public CheckoutSwitchObserver(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, MediatorLiveValue mediatorLiveValue, Object obj, int i) {
        this.kind = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
        this.liveValue = mediatorLiveValue;
        this.extra = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only kind 0 reaches CheckoutActivityViewModel, with Resources and a Boolean value. Every
        // nonzero kind, for example 1 or 5, goes to BookingTabMainViewModel and expects an
        // Application extra and an Integer value.
        if (this.kind != 0) {
            BookingTabMainViewModel.onBookingLimitChanged((BookingTabMainViewModel) this.viewModel, this.liveValue, (Application) this.extra, (Integer) obj);
        } else {
            CheckoutActivityViewModel.onFlagChanged((CheckoutActivityViewModel) this.viewModel, this.liveValue, (Resources) this.extra, (Boolean) obj);
        }
    }
}
