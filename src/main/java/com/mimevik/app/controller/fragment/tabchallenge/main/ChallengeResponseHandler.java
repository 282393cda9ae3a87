/*
 * Adapts a Volley success callback to the challenge tab. It keeps the view model and a list
 * position, casts each response to ApiResponse and passes all three to the static
 * onChallengeResponse.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

public final class ChallengeResponseHandler implements Response.Listener {

    public final ChallengeTabMainViewModel viewModel;
    /**
     * Set once at construction and handed back unchanged, so each response arrives with the
     * position its handler was built for.
     */
    public final int                       position;

    public ChallengeResponseHandler(final ChallengeTabMainViewModel viewModel, final int position) {
        this.viewModel = viewModel;
        this.position = position;
    }

    @Override
    public final void onResponse(final Object o) {
        ChallengeTabMainViewModel.onChallengeResponse(this.viewModel, this.position, (ApiResponse) o);
    }
}
