package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.UserModel;
import mapping.ValueMapper;

/**
 * Shared mapping object for several screens. The index given at construction fixes which static
 * mapping every apply() call uses, and each branch casts its input to the type that mapping
 * expects.
 */
public final class CheckoutSwitchMapper implements ValueMapper {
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
            case 3:
                return HomeTabMainViewModel.mapUserGreeting((UserModel) obj);
            case 4:
                return HomeTabSearchResultPagerViewModel.mapTimestamp((Long) obj);
            case 5:
                return HomeTabSearchResultViewModel.mapFilterButtonIconVisibility((Integer) obj);
            case 6:
                return HomeTabSearchResultViewModel.mapInstructorTypeface((InstructorModel) obj);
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
