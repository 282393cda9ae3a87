/*
 * Routes a Boolean flag from a search-results source, or a List from a more-tab source, to the
 * matching static handler. Each constructor fixes kind to match the model it takes, so the model
 * downcast in onChanged always succeeds. Only a mismatched observed value can make a cast fail.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class SearchResultsObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final LokaliseAwareAndroidViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;
	public final Application application;

	/**
	 * Kind 0: values must be Boolean or null and go to onFlagChanged with the MediatorLiveValue
	 * before Resources.
	 */
	public SearchResultsObserver(HomeTabSearchResultViewModel viewModel, MediatorLiveValue liveData, Resources resources, Application application) {
		this.kind = 0;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.resources = resources;
		this.application = application;
	}

	/**
	 * Kind 1: values must be Lists and go to MoreTabMainViewModel.onListChanged, which takes
	 * Resources first.
	 */
	public SearchResultsObserver(Resources resources, MoreTabMainViewModel viewModel, MediatorLiveValue liveData, Application application) {
		this.kind = 1;
		this.resources = resources;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.application = application;
	}

	@Override
	public final void onChanged(Object arg) {
		switch(this.kind) {
		case 0:
			HomeTabSearchResultViewModel.onFlagChanged((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (Boolean)arg);
			break;
		default:
			MoreTabMainViewModel.onListChanged(this.resources, (MoreTabMainViewModel) this.viewModel, this.liveData, this.application, (List) arg);
		}
	}
}
