/*
 * Forwards topic-filter, location-filter and text changes to static view-model handlers, with kind
 * choosing the branch. The first constructor binds a HomeTabSearchResultViewModel and takes kind
 * from the caller; the second binds a MoreTabMainViewModel and fixes kind at 2. Every handler gets
 * the model together with the MediatorLiveValue, Resources and Application stored here.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class SearchResultsDispatchObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final LokaliseAwareAndroidViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;
	public final Application application;

	/**
	 * Only kinds 0 and 1 work with this constructor, since any other value reaches the
	 * MoreTabMainViewModel branch and fails the downcast.
	 */
	public SearchResultsDispatchObserver(HomeTabSearchResultViewModel viewModel, MediatorLiveValue liveData, Resources resources, Application application, int kind) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.resources = resources;
		this.application = application;
	}

	public SearchResultsDispatchObserver(Resources resources, MoreTabMainViewModel viewModel, MediatorLiveValue liveData, Application application) {
		// Any value other than 0 or 1 would reach the same branch; 2 lands in the default case.
		this.kind = 2;
		this.resources = resources;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.application = application;
	}

	@Override
	public final void onChanged(Object arg) {
		switch(this.kind) {
			case 0:
				// Kind 0 expects TopicFilter values and kind 1 LocationFilter values; a null
				// passes both casts.
				HomeTabSearchResultViewModel.onTopicFilterChanged((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (HomeTabSearchResultViewModel.TopicFilter)arg);
				break;
			case 1:
				HomeTabSearchResultViewModel.onLocationFilterChanged((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (HomeTabSearchResultViewModel.LocationFilter)arg);
				break;
			default:
				// MoreTabMainViewModel.onTextChanged takes Resources before the model, unlike the
				// search-result handlers above.
				MoreTabMainViewModel.onTextChanged(this.resources, (MoreTabMainViewModel) this.viewModel, this.liveData, this.application, (String) arg);
		}
	}
}
