/*
 * Dispatches observed LiveData values to one of three view-model handlers, each handed the stored
 * Resources and MediatorLiveValue along with the value. Each constructor overload fixes the kind
 * by the type and order of its arguments: the sessions-list pager view model first gives 0,
 * Resources first gives 1, and the membership view model first gives 2. No constructor takes a
 * kind number, so the kind always matches the stored view model.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class SessionsListObserver implements Observer {
    public final int switching_field;
    public final Resources resources;
    /**
     * Held as the shared base type and cast back per kind in onChanged.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue liveValue;

    public SessionsListObserver(ActivityTabSessionsListPagerViewModel activityTabSessionsListPagerViewModel, MediatorLiveValue mediatorLiveValue, Resources resources) {
        this.switching_field = 0;
        this.viewModel = activityTabSessionsListPagerViewModel;
        this.liveValue = mediatorLiveValue;
        this.resources = resources;
    }

    public SessionsListObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, MediatorLiveValue mediatorLiveValue) {
        this.switching_field = 1;
        this.resources = resources;
        this.viewModel = homeTabSearchResultViewModel;
        this.liveValue = mediatorLiveValue;
    }

    public SessionsListObserver(MoreTabMembershipViewModel moreTabMembershipViewModel, Resources resources, MediatorLiveValue mediatorLiveValue) {
        this.switching_field = 2;
        this.viewModel = moreTabMembershipViewModel;
        this.resources = resources;
        this.liveValue = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kinds 0 and 2 expect Boolean values and kind 1 a TopicFilter; a LiveData emitting
        // another type throws ClassCastException here.
        switch (this.switching_field) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onFlagChanged((ActivityTabSessionsListPagerViewModel) this.viewModel, this.liveValue, this.resources, (Boolean) obj);
                return;
            case 1:
                HomeTabSearchResultViewModel.onTopicFilterChanged(this.resources, (HomeTabSearchResultViewModel) this.viewModel, this.liveValue, (HomeTabSearchResultViewModel.TopicFilter) obj);
                return;
            default:
                MoreTabMembershipViewModel.onFlagChanged((MoreTabMembershipViewModel) this.viewModel, this.resources, this.liveValue, (Boolean) obj);
                return;
        }
    }
}
