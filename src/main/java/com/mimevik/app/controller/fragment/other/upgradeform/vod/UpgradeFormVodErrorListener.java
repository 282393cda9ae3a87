/*
 * Routes a Volley request failure to the matching view model's static error handler, chosen by the
 * kind integer set at construction. The view model is held under its shared base type and cast
 * back in each branch, so the kind and the concrete view model passed in must agree or the error
 * arrives as a ClassCastException.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;

public final class UpgradeFormVodErrorListener implements Response.ErrorListener {
    public final int switching_field;
    public final LokaliseAwareAndroidViewModel viewModel;

    public UpgradeFormVodErrorListener(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, int i) {
        this.switching_field = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Every kind other than 0 and 1, for example 5, is treated as the feedback view model.
        switch (this.switching_field) {
            case 0:
                UpgradeFormMainVODViewModel.onRequestError((UpgradeFormMainVODViewModel) this.viewModel, volleyError);
                return;
            case 1:
                MoreTabDeleteAccountViewModel.onRequestError((MoreTabDeleteAccountViewModel) this.viewModel, volleyError);
                return;
            default:
                MoreTabSendFeedbackViewModel.onRequestError((MoreTabSendFeedbackViewModel) this.viewModel, volleyError);
                return;
        }
    }
}
