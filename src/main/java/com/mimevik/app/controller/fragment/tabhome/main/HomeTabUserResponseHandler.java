/*
 * Adapts a Volley success callback for user details. It keeps the home tab view model and the
 * ApplicationClass instance and passes both, with the response cast to ApiResponse, to the static
 * onUserDetailsResponse.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import com.android.volley.Response;
import com.mimevik.app.ApplicationClass;
import com.mimevik.app.model.responses.ApiResponse;

public final class HomeTabUserResponseHandler implements Response.Listener {

    public final HomeTabMainViewModel viewModel;
    public final ApplicationClass     application;

    public HomeTabUserResponseHandler(final HomeTabMainViewModel viewModel, final ApplicationClass application) {
        this.viewModel = viewModel;
        this.application = application;
    }

    @Override
    public final void onResponse(final Object o) {
        // A response of any type other than ApiResponse fails this cast with ClassCastException,
        // while null passes through to the handler.
        HomeTabMainViewModel.onUserDetailsResponse(this.viewModel, this.application, (ApiResponse) o);
    }
}
