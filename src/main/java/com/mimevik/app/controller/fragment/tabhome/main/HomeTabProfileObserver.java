/*
 * Dispatches LiveData changes to the label or news-list handler on HomeTabMainViewModel, or to the
 * rolling-days handler on ProfileHeaderViewModel. The first constructor takes its kind from the
 * caller and the second always uses 2. onChanged casts the base-typed view model and the incoming
 * value according to that kind.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class HomeTabProfileObserver implements Observer {

    public final int                           kind;
    public final Resources                     resources;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue             observer;
    public final android.app.Application       application;

    /**
     * Kinds 0 and 1 pair with this HomeTabMainViewModel. Any other kind sends it to the branch
     * that casts it to ProfileHeaderViewModel.
     */
    public HomeTabProfileObserver(final Resources resources, final HomeTabMainViewModel viewModel,
                           final MediatorLiveValue observer, final android.app.Application application, final int kind) {
        this.kind = kind;
        this.resources = resources;
        this.viewModel = viewModel;
        this.observer = observer;
        this.application = application;
    }

    /**
     * Always kind 2, the Integer rolling-days branch.
     */
    public HomeTabProfileObserver(final ProfileHeaderViewModel viewModel,
                                    final MediatorLiveValue observer, final Resources resources,
                                    final android.app.Application application) {
        this.kind = 2;
        this.viewModel = viewModel;
        this.observer = observer;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 expects a String, 1 a List and the default an Integer. A null Integer passes the
        // cast and reaches the handler as null.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onLabelChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (String) o); break;
            case 1: HomeTabMainViewModel.onCovidNewsListChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (List) o); break;
            default: ProfileHeaderViewModel.onHomepageRollingDaysChanged((ProfileHeaderViewModel) this.viewModel, this.observer, this.resources, this.application, (Integer) o);
        }
    }
}
