/*
 * Relays a LiveData change to one of two view-model handlers, each of which also receives the
 * stored MediatorLiveValue and Resources along with the new value. The constructor overload fixes
 * which handler runs: the one taking the sessions-list pager view model sets kind 0, and the one
 * taking the search-result view model sets kind 1. No constructor takes a kind number, so the kind
 * always matches the stored view model.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.Calendar;

public final class SessionsListCalendarObserver implements Observer {
    public final int switching_field;
    public final Resources resources;
    /**
     * Held under the shared base type so one field serves both kinds; onChanged casts it back
     * according to the kind.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue liveValue;

    public SessionsListCalendarObserver(ActivityTabSessionsListPagerViewModel activityTabSessionsListPagerViewModel, MediatorLiveValue mediatorLiveValue, Resources resources) {
        this.switching_field = 0;
        this.viewModel = activityTabSessionsListPagerViewModel;
        this.liveValue = mediatorLiveValue;
        this.resources = resources;
    }

    public SessionsListCalendarObserver(Resources resources, HomeTabSearchResultViewModel homeTabSearchResultViewModel, MediatorLiveValue mediatorLiveValue) {
        this.switching_field = 1;
        this.resources = resources;
        this.viewModel = homeTabSearchResultViewModel;
        this.liveValue = mediatorLiveValue;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 expects Boolean values and kind 1 Calendar values; the observed LiveData must
        // emit that type or the cast throws ClassCastException.
        switch (this.switching_field) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onAlternateFlagChanged((ActivityTabSessionsListPagerViewModel) this.viewModel, this.liveValue, this.resources, (Boolean) obj);
                return;
            default:
                HomeTabSearchResultViewModel.onCalendarChanged(this.resources, (HomeTabSearchResultViewModel) this.viewModel, this.liveValue, (Calendar) obj);
                return;
        }
    }
}
