/*
 * Lets one observer class serve four view models that share the LokaliseAwareAndroidViewModel
 * base. It stores the model under that type and downcasts it in onChanged according to kind. The
 * two typed constructors fix kind at 0 or 1, so model type and branch agree by construction; the
 * general constructor leaves that agreement to the caller. Each handler receives the model,
 * MediatorLiveValue, Resources and Application, though the parameter order differs from handler to
 * handler.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults;

import android.app.Application;
import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class SearchResultsBranchObserver implements Observer {
	// selects which view-model callback onChanged forwards to
	public final int kind;
	public final Resources resources;
	/**
	 * Declared as the shared base type so one field can hold whichever model the kind selects.
	 */
	public final LokaliseAwareAndroidViewModel viewModel;
	public final MediatorLiveValue liveData;
	public final Application application;

	public SearchResultsBranchObserver(HomeTabSearchResultViewModel viewModel, MediatorLiveValue liveData, Resources resources, Application application) {
		this.kind = 0;
		this.viewModel = viewModel;
		this.liveData = liveData;
		this.resources = resources;
		this.application = application;
	}

	/**
	 * Pairs the personal-details model with kind 1, which expects String values.
	 */
	public SearchResultsBranchObserver(MoreTabPersonalDetailsViewModel viewModel, Resources resources, MediatorLiveValue liveData, Application application) {
		this.kind = 1;
		this.viewModel = viewModel;
		this.resources = resources;
		this.liveData = liveData;
		this.application = application;
	}

	/**
	 * With this constructor, kind 2 needs a MoreTabMainViewModel and any value other than 0, 1 or
	 * 2 needs a ProfileHeaderViewModel. Passing 0 or 1 works only with the models the typed
	 * constructors take; otherwise the downcast in onChanged throws ClassCastException.
	 */
	public SearchResultsBranchObserver(int kind, Application application, Resources resources, LokaliseAwareAndroidViewModel model, MediatorLiveValue liveData) {
		this.kind = kind;
		this.resources = resources;
		this.viewModel = model;
		this.liveData = liveData;
		this.application = application;
	}

	@Override
	public final void onChanged(Object arg) {
		switch(this.kind) {
		case 0:
			HomeTabSearchResultViewModel.onOtherFlagChanged((HomeTabSearchResultViewModel) this.viewModel, this.liveData, this.resources, this.application, (Boolean)arg);
			break;
		case 1:
			MoreTabPersonalDetailsViewModel.onTextChanged((MoreTabPersonalDetailsViewModel) this.viewModel, this.resources, this.liveData, this.application, (String) arg);
			break;
		case 2:
			// Kind 2 and the default branch both expect a List and differ only in which model's
			// handler runs.
			MoreTabMainViewModel.onOtherListChanged(this.resources, (MoreTabMainViewModel) this.viewModel, this.liveData, this.application, (List) arg);
			break;
		default:
			ProfileHeaderViewModel.onListChanged(this.resources, (ProfileHeaderViewModel) this.viewModel, this.liveData, this.application, (List) arg);
		}
	}
}
