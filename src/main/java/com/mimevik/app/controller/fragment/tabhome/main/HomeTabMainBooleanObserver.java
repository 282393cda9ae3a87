/*
 * Relays Boolean changes from a LiveData source to one of two static handlers on
 * HomeTabMainViewModel. Each handler gets the view model, Resources and MediatorLiveValue captured
 * at construction.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabMainBooleanObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;

	public final HomeTabMainViewModel viewModel;
	public final Resources resources;
	public final MediatorLiveValue liveData;

	public HomeTabMainBooleanObserver(HomeTabMainViewModel model, Resources resources, MediatorLiveValue liveData, int kind) {
		this.kind = kind;
		this.viewModel = model;
		this.resources = resources;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object arg) {

		// Kind 0 goes to onToggleChanged, and every other value, negatives included, falls to
		// onOtherToggleChanged. The cast throws ClassCastException for a non-Boolean value, while
		// null passes through unchanged.
		switch(this.kind) {
		case 0:
			HomeTabMainViewModel.onToggleChanged(viewModel, resources, liveData, (Boolean)arg);
			break;
		default:
			HomeTabMainViewModel.onOtherToggleChanged(viewModel, resources, liveData, (Boolean)arg);
		}
	}
}
