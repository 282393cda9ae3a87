/*
 * Turns a LiveData change into a static call on one of three view models, so one observer class
 * serves several screens. The int given at construction chooses the target, and the same kind
 * decides how the stored view model, extra object and incoming value are cast.
 */
package com.mimevik.app.controller.activity.checkout;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class CheckoutLiveDataObserver implements Observer<Object> {

    public final LokaliseAwareAndroidViewModel viewModel;

    public final MediatorLiveValue liveValue;

    public final Object extra;

    /**
     * Selects the branch in onChanged: 0 for CheckoutActivityViewModel, 1 for
     * CheckoutFragmentViewModel, and any other value for BookingTabMainViewModel.
     */
    public final int kind;

    public CheckoutLiveDataObserver(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, MediatorLiveValue mediatorLiveValue, Object obj, int i) {
        this.kind = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
        this.liveValue = mediatorLiveValue;
        this.extra = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // The constructor arguments must match the kind: kinds 0 and 1 need Resources as the
        // extra, and the others need an Application. A mismatch throws ClassCastException when a
        // value arrives, not when the observer is built.
        switch (this.kind) {
            case 0:
                CheckoutActivityViewModel.onLongValueChanged((CheckoutActivityViewModel) this.viewModel, this.liveValue, (Resources) this.extra, (Long) obj);
                return;
            case 1:
                CheckoutFragmentViewModel.onTextChanged((CheckoutFragmentViewModel) this.viewModel, this.liveValue, (Resources) this.extra, (String) obj);
                return;
            // Both kind 2 and kind 7 land here, and the changed value must be a List.
            default:
                BookingTabMainViewModel.onBookingsChanged((BookingTabMainViewModel) this.viewModel, this.liveValue, (Application) this.extra, (List) obj);
                return;
        }
    }
}
