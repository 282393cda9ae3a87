/*
 * Passes user-related LiveData changes to HomeTabMainViewModel. Kind 0 delivers a UserModel, kind
 * 1 a Boolean, and any other kind a String. Every handler gets the same view model, Resources and
 * MediatorLiveValue stored by the constructor.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabMainUserObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final HomeTabMainViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;


	public HomeTabMainUserObserver(HomeTabMainViewModel viewModel, Resources resources, MediatorLiveValue liveData, int kind) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.resources = resources;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object arg) {
		// Kind is fixed per instance, so an observer must be attached only to a source whose
		// values match its branch's cast, or onChanged throws ClassCastException.
		switch(this.kind) {
		case 0:
			HomeTabMainViewModel.onUserChanged(this.viewModel,this.resources,this.liveData, (UserModel) arg);
			break;
		case 1:
			HomeTabMainViewModel.onUserFlagChanged(this.viewModel,this.resources,this.liveData,(Boolean) arg);
			break;
		default:
			HomeTabMainViewModel.onUserTextChanged(this.viewModel,this.resources,this.liveData,(String) arg);
		}
	}
}
