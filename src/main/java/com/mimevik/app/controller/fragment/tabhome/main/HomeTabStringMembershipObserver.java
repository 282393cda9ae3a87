/*
 * Forwards a String or MembershipModel change to HomeTabMainViewModel. Kind 0 selects
 * onTextChanged and any other kind selects onMembershipChanged. The view model, resources and
 * mediator are fixed at construction and passed through unchanged.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.content.res.Resources;

import androidx.lifecycle.Observer;

import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.util.livedataktx.MediatorLiveValue;

public final class HomeTabStringMembershipObserver implements Observer {

    public final int                       kind;
    public final HomeTabMainViewModel      viewModel;
    public final Resources                 resources;
    public final MediatorLiveValue         observer;

    public HomeTabStringMembershipObserver(final HomeTabMainViewModel viewModel, final Resources resources, final MediatorLiveValue observer, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.resources = resources;
        this.observer = observer;
    }

    @Override
    public final void onChanged(final Object o) {
        // The value is cast by kind, so an instance built with kind 0 has to observe a String
        // source and any other kind a MembershipModel source. Null passes either cast.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onTextChanged(this.viewModel, this.resources, this.observer, (String) o); break;
            default: HomeTabMainViewModel.onMembershipChanged(this.viewModel, this.resources, this.observer, (MembershipModel) o); break;
        }
    }
}
