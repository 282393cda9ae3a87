/*
 * Forwards Boolean flag updates from a LiveData source to one of three static HomeTabMainViewModel
 * handlers. Each receives the same view model, Resources and MediatorLiveValue that the
 * constructor stores.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabMainFlagObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final HomeTabMainViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;


	public HomeTabMainFlagObserver(HomeTabMainViewModel model, Resources resources, MediatorLiveValue liveData, int kind) {
		this.kind = kind;
		this.viewModel = model;
		this.resources = resources;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object arg) {
		// Kinds 0 and 1 each pick their own handler, and any other value, for example 2 or -1,
		// reaches onSecondaryFlagChanged. Emitted values must be Boolean or null, or the cast
		// throws ClassCastException.
		switch(this.kind) {
		case 0:
			HomeTabMainViewModel.onFlagChanged(viewModel, resources, liveData, (Boolean) arg);
			break;
		case 1:
			HomeTabMainViewModel.onExtraFlagChanged(viewModel, resources, liveData, (Boolean) arg);
			break;
		default:
			HomeTabMainViewModel.onSecondaryFlagChanged(viewModel, resources, liveData, (Boolean) arg);
		}
	}
}
