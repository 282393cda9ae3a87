/*
 * Turns Volley error callbacks into calls on one of two view models. Kind 0 sends the error to
 * HomeTabMainViewModel.onRequestError and any other kind sends it to
 * MoreTabPersonalDetailsViewModel.onFetchTokenError. The view model is stored as the shared base
 * type and cast back when an error arrives.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;

public final class HomeTabErrorHandler implements Response.ErrorListener {

    public final int                           kind;
    public final LokaliseAwareAndroidViewModel viewModel;

    public HomeTabErrorHandler(final LokaliseAwareAndroidViewModel viewModel, final int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // The cast follows kind. A kind-0 handler therefore has to be built with a
        // HomeTabMainViewModel, and a handler of any other kind with a
        // MoreTabPersonalDetailsViewModel.
        switch (this.kind) {
            case 0: HomeTabMainViewModel.onRequestError((HomeTabMainViewModel) this.viewModel, error); break;
            default: MoreTabPersonalDetailsViewModel.onFetchTokenError((MoreTabPersonalDetailsViewModel) this.viewModel, error);
        }
    }
}
