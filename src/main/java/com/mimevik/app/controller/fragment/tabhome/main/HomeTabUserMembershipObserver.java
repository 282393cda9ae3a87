/*
 * Sends user changes to HomeTabMainViewModel or membership changes to ProfileHeaderViewModel
 * through one observer type. It keeps an untyped argument that holds Resources for the home tab
 * and the Application for the profile header.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabUserMembershipObserver implements Observer {

    public final int                           kind;
    public final LokaliseAwareAndroidViewModel viewModel;
    /**
     * The constructor does not check this type, but onChanged casts it by kind. Kind 0 needs
     * Resources and a HomeTabMainViewModel, and any other kind needs an Application and a
     * ProfileHeaderViewModel; Resources and Application are unrelated platform types, so a swapped
     * argument fails its cast.
     */
    public final Object                        argument;
    public final MediatorLiveValue             observer;

    public HomeTabUserMembershipObserver(final LokaliseAwareAndroidViewModel viewModel, final Object argument, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.argument = argument;
        this.observer = observer;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 casts the value to UserModel, and every other kind casts it to MembershipModel.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onUserChanged((HomeTabMainViewModel) this.viewModel, (android.content.res.Resources) this.argument, this.observer, (UserModel) o); break;
            default: ProfileHeaderViewModel.updateMemberDetailsOnMembership((ProfileHeaderViewModel) this.viewModel, (android.app.Application) this.argument, this.observer, (MembershipModel) o); break;
        }
    }
}
