/*
 * Dispatches LiveData changes to HomeTabMainViewModel handlers for a List, a Boolean status or a
 * String, with kind choosing which one. Each handler receives the view model, Resources and
 * MediatorLiveValue held in the fields.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class HomeTabMainObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final HomeTabMainViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;

	/**
	 * Shorthand for kind 0, so an observer built this way always treats its input as a List.
	 */
	public HomeTabMainObserver(HomeTabMainViewModel viewModel, Resources resources, MediatorLiveValue liveData) {
		this.kind = 0;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.resources = resources;
	}

	public HomeTabMainObserver(HomeTabMainViewModel viewModel, Resources resources, MediatorLiveValue liveData, int kind) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.resources = resources;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object arg) {
		switch(this.kind) {
		case 0:
			// onListChanged takes the MediatorLiveValue first, so the argument order here differs
			// from the other two branches.
			HomeTabMainViewModel.onListChanged(this.liveData,this.viewModel,this.resources, (List) arg);
			break;
		case 1:
			HomeTabMainViewModel.onStatusChanged(this.viewModel,this.resources,this.liveData, (Boolean) arg);
			break;
		// Any kind other than 0 or 1 expects String values.
		default:
			HomeTabMainViewModel.onTextChanged(this.viewModel,this.resources,this.liveData,(String) arg);
		}
	}
}
