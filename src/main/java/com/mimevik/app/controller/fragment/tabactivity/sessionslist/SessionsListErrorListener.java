/*
 * Hands a failed Volley request to the static error handler of one of three view models, picked by
 * the kind integer given to the constructor. The view model is stored under its common base type
 * and cast in each branch, so passing the payment-methods view model with kind 0 throws
 * ClassCastException once an error arrives.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

public final class SessionsListErrorListener implements Response.ErrorListener {
    public final int switching_field;
    public final LokaliseAwareAndroidViewModel viewModel;

    public SessionsListErrorListener(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, int i) {
        this.switching_field = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Kinds 0 and 1 are explicit; 2 and any other value go to the profile-header handler.
        switch (this.switching_field) {
            case 0:
                ActivityTabSessionsListPagerViewModel.onRequestError((ActivityTabSessionsListPagerViewModel) this.viewModel, volleyError);
                return;
            case 1:
                MoreTabPaymentMethodsViewModel.onRequestError((MoreTabPaymentMethodsViewModel) this.viewModel, volleyError);
                return;
            default:
                ProfileHeaderViewModel.onRequestError((ProfileHeaderViewModel) this.viewModel, volleyError);
                return;
        }
    }
}
