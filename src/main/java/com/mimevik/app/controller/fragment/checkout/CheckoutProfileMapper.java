/*
 * ValueMapper that selects one of seven static methods by the index fixed at construction and
 * returns that method's result unchanged. Targets lie on the checkout, booking, home,
 * search-result, personal-details, penalty and profile-header view models. Each case casts the
 * value to its own type (String, Integer, ClubModel or UserModel), so an index must be paired with
 * a source that emits that type.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;
import mapping.ValueMapper;

public final class CheckoutProfileMapper implements ValueMapper {
    // Selects which mapping apply() forwards to.
    public final int caseIndex;

    public CheckoutProfileMapper(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object apply(Object obj) {
        // The index is read on every call but never changes, so the same instance always takes the
        // same branch.
        switch (this.caseIndex) {
            case 0:
                return CheckoutFragmentViewModel.mapCurrency((String) obj);
            case 1:
                return BookingTabMainViewModel.toVisibility((Integer) obj);
            case 2:
                return HomeTabMainViewModel.mapClubName((ClubModel) obj);
            case 3:
                return HomeTabSearchResultPagerViewModel.mapPageTitle((Integer) obj);
            case 4:
                return MoreTabPersonalDetailsViewModel.dateOfBirthOf((UserModel) obj);
            case 5:
                return MoreTabPenaltyViewModel.unattendedCount((UserModel) obj);
            // Any index outside 0 to 5, including a negative one, reaches this branch, which
            // treats the value as a UserModel.
            default:
                return ProfileHeaderViewModel.getMembershipFromUser((UserModel) obj);
        }
    }
}
