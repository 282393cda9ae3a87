/*
 * Forwards Boolean LiveData changes to HomeTabMainViewModel, choosing the enabled-flag or the
 * availability-flag handler by the kind given at construction. The view model, resources and
 * mediator go along to each call unchanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabBooleanPairObserver implements Observer {

    public final int                  kind;
    public final HomeTabMainViewModel viewModel;
    public final Resources            resources;
    public final MediatorLiveValue    observer;

    public HomeTabBooleanPairObserver(final HomeTabMainViewModel viewModel, final Resources resources, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.resources = resources;
        this.observer = observer;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 is the only value that selects onEnabledFlagChanged; 1, 5 or any other value runs
        // onAvailabilityFlagChanged, and a null value reaches either handler as null.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onEnabledFlagChanged(this.viewModel, this.resources, this.observer, (Boolean) o); break;
            default: HomeTabMainViewModel.onAvailabilityFlagChanged(this.viewModel, this.resources, this.observer, (Boolean) o); break;
        }
    }
}
