/*
 * Forwards each observed value to one of three view-model handlers, passing along the stored view
 * model, MediatorLiveValue and an extra argument whose type depends on the kind. The general
 * constructor relies on its caller to pair the kind with a matching view model and extra argument.
 * The three-argument constructor fixes kind 2 with Resources and the search-result view model.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class SessionsListDataObserver implements Observer {
    // Resources or Application, depending on the case.
    public final Object extraArgument;
    public final int switching_field;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue liveValue;

    /**
     * For kind 0 pass Resources and the sessions-list pager view model, and for kind 1 an
     * Application and the home-tab main view model; any other number behaves as kind 2.
     */
    public SessionsListDataObserver(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, MediatorLiveValue mediatorLiveValue, Object obj, int i) {
        this.switching_field = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
        this.liveValue = mediatorLiveValue;
        this.extraArgument = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 casts the value to UserModel, kind 1 to List and every other kind to
        // LocationFilter; a mismatch throws ClassCastException.
        switch (this.switching_field) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onUserChanged((ActivityTabSessionsListPagerViewModel) this.viewModel, this.liveValue, (Resources) this.extraArgument, (UserModel) obj);
                return;
            case 1:
                HomeTabMainViewModel.onListChanged((HomeTabMainViewModel) this.viewModel, this.liveValue, (Application) this.extraArgument, (List) obj);
                return;
            default:
                HomeTabSearchResultViewModel.onLocationFilterChanged((Resources) this.extraArgument, (HomeTabSearchResultViewModel) this.viewModel, this.liveValue, (HomeTabSearchResultViewModel.LocationFilter) obj);
                return;
        }
    }

    public SessionsListDataObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, MediatorLiveValue mediatorLiveValue) {
        this.switching_field = 2;
        this.extraArgument = resources;
        this.viewModel = homeTabSearchResultViewModel;
        this.liveValue = mediatorLiveValue;
    }
}
