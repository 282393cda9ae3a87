/*
 * Handles Volley errors without holding any view model. Kind 0 only logs the error, and any other
 * kind passes it to the static UserUpdateViewModel.onRestoreAccountError.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel;

public final class HomeTabFetchTopicsErrorHandler implements Response.ErrorListener {

    public final int kind;

    public HomeTabFetchTopicsErrorHandler(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        switch (this.kind) {
            // This branch does nothing beyond an info-level log line whose message is the error's
            // toString.
            case 0: Log.i("Webview - fetchTopics API Error", error.toString()); break;
            default: UserUpdateViewModel.onRestoreAccountError(error);
        }
    }
}
