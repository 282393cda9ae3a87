/*
 * Routes changes from three LiveData sources into HomeTabMainViewModel, with the kind passed in
 * choosing both the handler and the value type it expects. Resources, the view model, the mediator
 * and the Application are held for the observer's lifetime and passed in that order to each
 * handler.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class HomeTabListObserver implements Observer {

    public final int                  kind;
    public final Resources            resources;
    public final HomeTabMainViewModel viewModel;
    public final MediatorLiveValue    observer;
    public final android.app.Application application;

    public HomeTabListObserver(final Resources resources, final HomeTabMainViewModel viewModel,
                        final MediatorLiveValue observer, final android.app.Application application, final int kind) {
        this.kind = kind;
        this.resources = resources;
        this.viewModel = viewModel;
        this.observer = observer;
        this.application = application;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 expects a MembershipModel, 1 a List and any other value a String. A value of
        // another type fails its cast when it arrives, while null passes through.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onPtEnabledMembershipChanged(this.resources, this.viewModel, this.observer, this.application, (MembershipModel) o); break;
            case 1: HomeTabMainViewModel.onItemListChanged(this.resources, this.viewModel, this.observer, this.application, (List) o); break;
            default: HomeTabMainViewModel.onTextValueChanged(this.resources, this.viewModel, this.observer, this.application, (String) o);
        }
    }
}
