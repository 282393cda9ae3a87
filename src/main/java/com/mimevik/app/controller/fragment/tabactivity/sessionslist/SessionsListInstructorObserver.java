/*
 * Passes LiveData changes to a view-model handler together with the stored Resources and
 * MediatorLiveValue. The constructor overload decides the target: the pager-view-model constructor
 * sets kind 0, whose handler takes Long values, and the search-result constructor sets kind 1,
 * whose handler takes InstructorModel values.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class SessionsListInstructorObserver implements Observer {
    public final int switching_field;
    public final Resources resources;
    /**
     * Stored under the shared base type so one field serves both kinds; each branch casts it back
     * to the concrete type its constructor accepted.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue liveValue;

    public SessionsListInstructorObserver(ActivityTabSessionsListPagerViewModel activityTabSessionsListPagerViewModel, MediatorLiveValue mediatorLiveValue, Resources resources) {
        this.switching_field = 0;
        this.viewModel = activityTabSessionsListPagerViewModel;
        this.liveValue = mediatorLiveValue;
        this.resources = resources;
    }

    public SessionsListInstructorObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, MediatorLiveValue mediatorLiveValue) {
        this.switching_field = 1;
        this.resources = resources;
        this.viewModel = homeTabSearchResultViewModel;
        this.liveValue = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        // The kind comes only from the two constructors, so the view-model casts here match what
        // was stored; only the observed value's type can mismatch.
        switch (this.switching_field) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onLongValueChanged((ActivityTabSessionsListPagerViewModel) this.viewModel, this.liveValue, this.resources, (Long) obj);
                return;
            default:
                HomeTabSearchResultViewModel.onInstructorChanged(this.resources, (HomeTabSearchResultViewModel) this.viewModel, this.liveValue, (InstructorModel) obj);
                return;
        }
    }
}
