/*
 * Routes membership-related LiveData changes into HomeTabMainViewModel. Kind 0 expects a
 * MembershipModel and the other kinds carry Boolean values. The constructor captures the view
 * model, Resources and MediatorLiveValue that each static handler receives.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabMainMembershipObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final HomeTabMainViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Resources resources;


	public HomeTabMainMembershipObserver(HomeTabMainViewModel viewModel, Resources resources, MediatorLiveValue liveData, int kind) {
		this.kind = kind;
		this.viewModel = viewModel;
		this.resources = resources;
		this.liveData = liveData;
	}

	@Override
	public final void onChanged(Object arg) {
		// Kind 1 goes to onMembershipFlagChanged, and every kind other than 0 or 1 goes to
		// onMembershipStatusChanged. Each branch's cast throws ClassCastException if the source
		// emits a different type.
		switch(this.kind) {
		case 0:
			HomeTabMainViewModel.onMembershipChanged(this.viewModel,this.resources,this.liveData, (MembershipModel) arg);
			break;
		case 1:
			HomeTabMainViewModel.onMembershipFlagChanged(this.viewModel, this.resources, this.liveData, (Boolean) arg);
			break;
		default:
			HomeTabMainViewModel.onMembershipStatusChanged(this.viewModel,this.resources,this.liveData, (Boolean) arg);
		}
	}
}
