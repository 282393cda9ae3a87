/*
 * Forwards LiveData changes to the membership or string handlers on HomeTabMainViewModel, or to
 * the penalty handler on ProfileHeaderViewModel. The home-tab constructor takes the kind from the
 * caller, while the profile-header constructor always sets 2, which lands on the default branch.
 * The kind therefore decides which handler runs and how the base-typed view model and the value
 * are cast.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.PenaltyModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabPenaltyObserver implements Observer {

    public final int                           kind;
    public final Resources                     resources;
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue             observer;
    public final android.app.Application       application;

    /**
     * Kinds 0 and 1 fit this constructor. Any other kind here reaches the penalty branch, which
     * casts the view model to ProfileHeaderViewModel.
     */
    public HomeTabPenaltyObserver(final Resources resources, final HomeTabMainViewModel viewModel,
                           final MediatorLiveValue observer, final android.app.Application application, final int kind) {
            this.kind = kind;
            this.resources = resources;
            this.viewModel = viewModel;
            this.observer = observer;
            this.application = application;
    }

    /**
     * The fixed kind 2 pairs this view model with the PenaltyModel branch.
     */
    public HomeTabPenaltyObserver(final ProfileHeaderViewModel viewModel,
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
        // Kind 0 expects a MembershipModel, 1 a String, and any other value a PenaltyModel.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onMembershipStateChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (MembershipModel) o); break;
            case 1: HomeTabMainViewModel.onSolteTiaStringChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (String) o); break;
            default: ProfileHeaderViewModel.onHomepagePenaltyChanged((ProfileHeaderViewModel) this.viewModel, this.observer, this.resources, this.application, (PenaltyModel) o);
        }
    }
}
