/*
 * Feeds String and Boolean LiveData changes into HomeTabMainViewModel, picking one of three
 * handlers by kind. The three-argument constructor fixes kind 0 and the four-argument one lets the
 * caller choose. Every handler receives the view model, resources and mediator in the same order.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabStringBooleanObserver implements Observer {

    public final int                  kind;
    public final MediatorLiveValue    observer;
    public final HomeTabMainViewModel viewModel;
    public final Resources            resources;

    /**
     * Behaves the same as the four-argument form called with kind 0.
     */
    public HomeTabStringBooleanObserver(final HomeTabMainViewModel viewModel,
                                 final Resources resources, final MediatorLiveValue observer) {
        this.kind = 0;
        this.observer = observer;
        this.viewModel = viewModel;
        this.resources = resources;
    }

    public HomeTabStringBooleanObserver(final HomeTabMainViewModel viewModel, final Resources resources, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.resources = resources;
        this.observer = observer;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kinds 0 and 1 expect a String. Any other value, such as 2, expects a Boolean, and null
        // passes either cast.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onPtNameStringChanged(this.viewModel, this.resources, this.observer, (String) o); break;
            case 1: HomeTabMainViewModel.onDisplayTextChanged(this.viewModel, this.resources, this.observer, (String) o); break;
            default: HomeTabMainViewModel.onDisplayFlagChanged(this.viewModel, this.resources, this.observer, (Boolean) o);
        }
    }
}
