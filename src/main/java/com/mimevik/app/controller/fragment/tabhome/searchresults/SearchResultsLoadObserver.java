/*
 * Forwards a Boolean from a search-results source, or a String from a more-tab source, to the
 * matching static handler, depending on which constructor built the observer. Because each
 * constructor overload fixes kind, the stored model and the branch always agree. The caller must
 * still attach the observer only to a source whose values match, or the cast in onChanged fails.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class SearchResultsLoadObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final LokaliseAwareAndroidViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;
	public final Application application;

	/**
	 * Kind 0: the observed values are Booleans passed to onExtraFlagChanged with the
	 * MediatorLiveValue before Resources.
	 */
	public SearchResultsLoadObserver(HomeTabSearchResultViewModel viewModel, MediatorLiveValue liveData, Resources resources, Application application) {
		this.kind = 0;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.resources = resources;
		this.application = application;
	}

	/**
	 * Kind 1: the observed values are Strings passed to onOtherTextChanged, which takes Resources
	 * before the model.
	 */
	public SearchResultsLoadObserver(Resources resources, MoreTabMainViewModel viewModel, MediatorLiveValue liveData, Application application) {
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
			HomeTabSearchResultViewModel.onExtraFlagChanged((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (Boolean)arg);
			break;
		default:
			MoreTabMainViewModel.onOtherTextChanged(this.resources, (MoreTabMainViewModel) this.viewModel, this.liveData, this.application, (String) arg);
		}
	}
}
