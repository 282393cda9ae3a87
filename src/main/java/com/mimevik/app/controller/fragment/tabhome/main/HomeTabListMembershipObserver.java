/*
 * Forwards LiveData changes either to the entry-list handler of the home tab or to the membership
 * handler of the profile header. Each constructor fixes the kind, 0 for the home tab and 1 for the
 * profile header, so the kind always matches the view model type that onChanged casts to.
 * Resources, the Application and the mediator are passed along unchanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

import java.util.List;

public final class HomeTabListMembershipObserver implements Observer {

    public final int                           kind;
    public final Resources                     resources;
    /**
     * Stored as the shared base type, which both HomeTabMainViewModel and ProfileHeaderViewModel
     * are assigned to.
     */
    public final LokaliseAwareAndroidViewModel viewModel;
    public final MediatorLiveValue             observer;
    public final android.app.Application       application;

    public HomeTabListMembershipObserver(final Resources resources, final HomeTabMainViewModel viewModel,
                                  final MediatorLiveValue observer, final android.app.Application application) {
        this.kind = 0;
        this.resources = resources;
        this.viewModel = viewModel;
        this.observer = observer;
        this.application = application;
    }

    public HomeTabListMembershipObserver(final ProfileHeaderViewModel viewModel,
                                  final MediatorLiveValue observer, final Resources resources,
                                  final android.app.Application application) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.observer = observer;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 casts the value to List and kind 1 casts it to MembershipModel, so each instance
        // has to observe a source of the matching type. A null value passes either cast.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onEntryListChanged(this.resources, (HomeTabMainViewModel) this.viewModel, this.observer, this.application, (List) o); break;
            default: ProfileHeaderViewModel.onHomepageMembershipChanged((ProfileHeaderViewModel) this.viewModel, this.observer, this.resources, this.application, (MembershipModel) o);
        }
    }
}
