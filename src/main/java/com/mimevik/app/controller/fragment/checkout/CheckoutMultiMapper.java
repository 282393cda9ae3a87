/*
 * ValueMapper that applies one of ten mappings, chosen by the index fixed at construction. Indexes
 * 0 to 8 each cast the value to the type one target expects and return the result of a static
 * method on a checkout, billing-address, search-result, personal-details, more-tab, penalty or
 * onboarding view model. Every other index tests a string within this class and returns a Boolean.
 * The mapper keeps no other state, so each instance maps every value by the same rule.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

import java.util.List;
import mapping.ValueMapper;

public final class CheckoutMultiMapper implements ValueMapper {
    // Selects which mapping apply() forwards to.
    public final int caseIndex;

    public CheckoutMultiMapper(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object apply(Object obj) {
        // This flag is used only by the default branch. It starts false, so a null string maps to
        // false without being passed to the check.
        boolean z = false;
        switch (this.caseIndex) {
            // Each case returns at once, so there is no fall-through. The incoming value must have
            // the type cast in its case, or ClassCastException is thrown before the target method
            // runs.
            case 0:
                return CheckoutFragmentViewModel.mapSummaryDiscount((CheckoutSummaryResponse) obj);
            case 1:
                return CreateUpdateBillingAddressViewModel.isPostalCodeOptionalFor((String) obj);
            case 2:
                return HomeTabSearchResultPagerViewModel.mapTabCount((Integer) obj);
            case 3:
                return HomeTabSearchResultViewModel.mapFilterButtonCountText((Integer) obj);
            case 4:
                return HomeTabSearchResultViewModel.mapLocationClubIconVisibility((HomeTabSearchResultViewModel.LocationFilter) obj);
            case 5:
                return MoreTabPersonalDetailsViewModel.profilePictureContainerVisibilityOf((UserModel) obj);
            case 6:
                return MoreTabMainViewModel.toFaqVisibility((String) obj);
            case 7:
                return MoreTabPenaltyViewModel.classesContainerVisibilityFor((List) obj);
            case 8:
                return UserOnboardingDateOfBirthViewModel.parseDateOfBirth((UserModel) obj);
            default:
                // True only for a non-null string that the check below rejects
                String str = (String) obj;
                if (str != null) {
                    // XOR with true negates the check, so z becomes true only when K0 returns
                    // false for this string.
                    if (kotlin.text.l_2.K0(str) ^ true) {
                        z = true;
                    }
                }
                // The flag is boxed so this branch returns an Object like the others.
                return Boolean.valueOf(z);
        }
    }
}
