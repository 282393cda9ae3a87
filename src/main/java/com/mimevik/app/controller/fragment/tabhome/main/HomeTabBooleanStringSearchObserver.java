/*
 * Serves two screens with one observer type. The first constructor serves the home tab, taking
 * Resources and a caller-chosen kind; the second serves the search results view model, taking the
 * Application and always setting kind 2. The untyped target field holds whichever of the two was
 * given, and onChanged casts it back according to kind.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabBooleanStringSearchObserver implements Observer {

    /**
     * Kinds 0 and 1 can come only from the first constructor. Kind 2 is what the second
     * constructor sets, and onChanged casts viewModel and target to the types of the branch that
     * kind selects.
     */
    public final int                           kind;
    public final LokaliseAwareAndroidViewModel viewModel;
    /**
     * Holds Resources for kinds 0 and 1 and the Application for the search-results kind.
     */
    public final Object                        target;
    public final MediatorLiveValue             observer;

    public HomeTabBooleanStringSearchObserver(final HomeTabMainViewModel viewModel, final Resources resources, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.target = resources;
        this.observer = observer;
    }

    public HomeTabBooleanStringSearchObserver(final HomeTabSearchResultViewModel viewModel, MediatorLiveValue observer, final android.app.Application application) {
        this.kind = 2;
        this.viewModel = viewModel;
        this.observer = observer;
        this.target = application;
    }

    @Override
    public final void onChanged(final Object o) {
        // The incoming value is cast by kind as well: Boolean for 0, String for 1, and UserModel
        // for any other value.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onToggleChanged((HomeTabMainViewModel) this.viewModel, (Resources) this.target, this.observer, (Boolean) o); break;
            case 1: HomeTabMainViewModel.onSecondaryTextChanged((HomeTabMainViewModel) this.viewModel, (Resources) this.target, this.observer, (String) o); break;
            default: HomeTabSearchResultViewModel.onUserTimezoneChanged((HomeTabSearchResultViewModel) this.viewModel, this.observer, (android.app.Application) this.target, (UserModel) o);
        }
    }
}
