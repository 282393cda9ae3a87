/*
 * Routes LiveData changes to one of three handlers: header text on the home tab, instructor refine
 * config on search results, or the feature flag on the profile header. The first constructor
 * always sets kind 0. The second accepts any kind, where 1 means the search results view model and
 * any value other than 0 or 1 means the profile header. onChanged casts the stored view model and
 * the value by kind.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabSearchObserver implements Observer {

    public final int                           kind;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue             observer;
    public final Resources                     resources;
    public final android.app.Application       application;

    /**
     * Always kind 0, so the String header-text handler runs.
     */
    public HomeTabSearchObserver(final Resources resources, final HomeTabMainViewModel viewModel,
                          final MediatorLiveValue observer, final android.app.Application application) {
        this.kind = 0;
        this.resources = resources;
        this.viewModel = viewModel;
        this.observer = observer;
        this.application = application;
    }

    /**
     * Takes the same parameter order as the general constructor of HomeTabInstructorObserver. Kind
     * 1 needs a HomeTabSearchResultViewModel, and any value other than 0 or 1 needs a
     * ProfileHeaderViewModel.
     */
    public HomeTabSearchObserver(final int kind, final android.app.Application application,
                          final Resources resources, final LokaliseAwareAndroidViewModel viewModel,
                          final MediatorLiveValue observer) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.observer = observer;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 expects a String and the other two branches expect a Boolean. The home handler
        // takes resources first, and the other two take the view model and mediator first.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onHeaderTextChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (String) o); break;
            case 1: HomeTabSearchResultViewModel.onInstructorRefineConfigChanged((HomeTabSearchResultViewModel) this.viewModel, this.observer, this.resources, this.application, (Boolean) o); break;
            default: ProfileHeaderViewModel.onHomepageFeatureFlagChanged((ProfileHeaderViewModel) this.viewModel, this.observer, this.resources, this.application, (Boolean) o);
        }
    }
}
