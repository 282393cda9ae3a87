/*
 * Sends LiveData changes to one of three static handlers, on the home tab, search results or
 * profile header view model. The first constructor always uses kind 0, which handles a content
 * list on HomeTabMainViewModel. The second takes any kind: 1 feeds an InstructorModel to the
 * search results view model, and any value other than 0 or 1 feeds a Boolean to the profile
 * header. Resources, the Application and the mediator are stored once and passed on to every call.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class HomeTabInstructorObserver implements Observer {

    public final int                           kind;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue             observer;
    public final Resources                     resources;
    public final android.app.Application       application;

    /**
     * Home-tab form, with kind fixed at 0 so the List branch runs.
     */
    public HomeTabInstructorObserver(final Resources resources, final HomeTabMainViewModel viewModel,
                              final MediatorLiveValue observer, final android.app.Application application) {
        this.kind = 0;
        this.resources = resources;
        this.viewModel = viewModel;
        this.observer = observer;
        this.application = application;
    }

    /**
     * General form; because onChanged casts viewModel by kind, kind 1 needs a
     * HomeTabSearchResultViewModel and any value other than 0 or 1 needs a ProfileHeaderViewModel.
     */
    public HomeTabInstructorObserver(final int kind, final android.app.Application application,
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
        switch (this.kind) {
            // Argument order differs between the handlers. The home tab one takes resources first,
            // and the other two take the view model and mediator first.
            case 0: HomeTabMainViewModel.onContentListChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (List) o); break;
            case 1: HomeTabSearchResultViewModel.onInstructorFilterChanged((HomeTabSearchResultViewModel) this.viewModel, this.observer, this.resources, this.application, (InstructorModel) o); break;
            default: ProfileHeaderViewModel.onHomepagePermissionFlagChanged((ProfileHeaderViewModel) this.viewModel, this.observer, this.resources, this.application, (Boolean) o);
        }
    }
}
