/*
 * Relays search-filter, date and profile-flag changes to static handlers on
 * HomeTabSearchResultViewModel and ProfileHeaderViewModel, with kind picking the handler and the
 * casts. The model is kept as the shared LokaliseAwareAndroidViewModel type, so the caller must
 * pair each kind with the right model: a HomeTabSearchResultViewModel for kinds 0 and 1, and a
 * ProfileHeaderViewModel for anything else.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.Calendar;

public final class SearchResultsCalendarObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final LokaliseAwareAndroidViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;
	public final Application application;

	public SearchResultsCalendarObserver(int kind, Application application, Resources resources, LokaliseAwareAndroidViewModel model, MediatorLiveValue liveData) {
		this.kind = kind;
		this.viewModel = model;
		this.liveData = liveData;
		this.resources = resources;
		this.application = application;
	}

	@Override
	public final void onChanged(Object arg) {
		switch(this.kind) {
		case 0:
			// Kind 0 expects a LocationFilter, kind 1 a Calendar, and every other kind a Boolean.
			// Any mismatch surfaces as ClassCastException when a value arrives, not when the
			// observer is built.
			HomeTabSearchResultViewModel.onLocationFilterReceived((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (HomeTabSearchResultViewModel.LocationFilter)arg);
			break;
		case 1:
			HomeTabSearchResultViewModel.onDateChanged((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (Calendar) arg);
			break;
		default:
			ProfileHeaderViewModel.onFlagChanged((ProfileHeaderViewModel) this.viewModel, this.liveData, this.resources, this.application, (Boolean) arg);
		}
	}
}
