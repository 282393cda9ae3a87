package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.model.UserModel;
import androidx.arch.core.util.Function;

/**
 * Shared mapping object for several screens. The index given at construction fixes which static
 * mapping every apply() call uses, and each branch casts its input to the type that mapping
 * expects.
 */
public final class CheckoutSwitchMapper implements Function<Object, Object> {
    // Selects which mapping apply() forwards to.
    public final int caseIndex;

    public CheckoutSwitchMapper(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Any index other than 0 to 6, negatives included, falls to the default branch. A wrong
        // index therefore maps a user to a membership instead of failing.
        switch (this.caseIndex) {
            case 0:
                return CheckoutFragmentViewModel.mapEnteredCode((String) obj);
            case 1:
                return CheckoutFragmentViewModel.mapItemCount((Integer) obj);
            case 2:
                return CreateUpdateBillingAddressViewModel.toStateFieldVisibility((Boolean) obj);
            // Indexes 3 to 6 (the home tab's greeting, the search results' timestamp, filter icon
            // and instructor typeface) are not reached: those view models map their values
            // themselves.
            default:
                // A null user yields null rather than throwing. A non-UserModel input still throws
                // ClassCastException at the cast.
                UserModel userModel = (UserModel) obj;
                if (userModel != null) {
                    return userModel.getMembership();
                }
                return null;
        }
    }
}
