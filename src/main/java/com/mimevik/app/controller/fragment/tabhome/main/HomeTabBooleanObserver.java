/*
 * Routes Boolean LiveData changes to one of two static handlers on HomeTabMainViewModel. The view
 * model, resources and mediator are fixed at construction and go into every call in the same
 * order, and the kind chosen then never changes.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabBooleanObserver implements Observer {

    public final int                  kind;
    public final HomeTabMainViewModel viewModel;
    public final Resources            resources;
    public final MediatorLiveValue    observer;

    public HomeTabBooleanObserver(final HomeTabMainViewModel viewModel, final Resources resources, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.resources = resources;
        this.observer = observer;
    }

    @Override
    public final void onChanged(final Object o) {
        // Only kind 0 reaches onMarketplaceCheckChanged; every other value, such as 1 or -1, falls
        // to onVisibilityFlagChanged. A null value passes the Boolean cast and reaches the handler
        // as null.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onMarketplaceCheckChanged(this.viewModel, this.resources, this.observer, (Boolean) o); break;
            default: HomeTabMainViewModel.onVisibilityFlagChanged(this.viewModel, this.resources, this.observer, (Boolean) o);
        }
    }
}
