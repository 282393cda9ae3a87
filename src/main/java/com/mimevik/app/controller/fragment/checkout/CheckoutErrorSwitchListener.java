/*
 * Volley error listener shared by three screens. The index picks the checkout purchase-error
 * handler (0), the challenge tab's load-error handler (1) or, for any other index, the
 * update-password view model's own error method. One instance serves one view model for its
 * lifetime.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel;

public final class CheckoutErrorSwitchListener implements Response.ErrorListener {
    // Selects which handler onErrorResponse() forwards to.
    public final int caseIndex;
    /**
     * This field is declared as the common base type, and each branch casts it down. The index
     * must therefore match the view model's actual class, or the cast throws ClassCastException.
     */
    public final LokaliseAwareAndroidViewModel viewModel;

    public CheckoutErrorSwitchListener(LokaliseAwareAndroidViewModel lokaliseAwareAndroidViewModel, int i) {
        this.caseIndex = i;
        this.viewModel = lokaliseAwareAndroidViewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.caseIndex) {
            case 0:
                CheckoutFragmentViewModel.onPurchaseError((CheckoutFragmentViewModel) this.viewModel, volleyError);
                return;
            case 1:
                ChallengeTabMainViewModel.loadChallengeError((ChallengeTabMainViewModel) this.viewModel, volleyError);
                return;
            // Every index other than 0 and 1 reaches this branch. Unlike the other branches, it
            // calls an instance method rather than a static handler.
            default:
                ((MoreTabUpdatePasswordViewModel) this.viewModel).onUpdatePasswordError(volleyError);
                return;
        }
    }
}
