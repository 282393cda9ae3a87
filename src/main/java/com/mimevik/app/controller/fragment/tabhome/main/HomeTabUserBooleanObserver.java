/*
 * Routes four kinds of LiveData change into HomeTabMainViewModel: current membership, a loading
 * flag, the user profile and a count. The three-argument constructor fixes kind 0 and the
 * four-argument one takes it from the caller. Each handler gets the view model, resources and
 * mediator, followed by the value cast to the type its kind expects.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabUserBooleanObserver implements Observer {

    public final int                  kind;
    public final MediatorLiveValue    observer;
    public final HomeTabMainViewModel viewModel;
    public final Resources            resources;

    /**
     * Behaves the same as the four-argument form called with kind 0.
     */
    public HomeTabUserBooleanObserver(final HomeTabMainViewModel viewModel,
                               final Resources resources, final MediatorLiveValue observer) {
        this.kind = 0;
        this.observer = observer;
        this.viewModel = viewModel;
        this.resources = resources;
    }

    public HomeTabUserBooleanObserver(final HomeTabMainViewModel viewModel, final Resources resources, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.resources = resources;
        this.observer = observer;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 expects a MembershipModel, 1 a Boolean and 2 a UserModel. Any other value, such
        // as 3 or -1, expects an Integer.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onCurrentMembershipChanged(this.viewModel, this.resources, this.observer, (MembershipModel) o); break;
            case 1: HomeTabMainViewModel.onLoadingFlagChanged(this.viewModel, this.resources, this.observer, (Boolean) o); break;
            case 2: HomeTabMainViewModel.onUserProfileChanged(this.viewModel, this.resources, this.observer, (UserModel) o); break;
            default: HomeTabMainViewModel.onCountChanged(this.viewModel, this.resources, this.observer, (Integer) o);
        }
    }
}
