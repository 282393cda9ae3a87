/*
 * Derives display values by switching on a kind fixed at construction and handing the cast input
 * to one of nine static mappings in the billing address, home, search, personal details, more-tab,
 * penalty, onboarding and profile header view models. Kinds 0 to 7 are explicit and all others
 * fall to the profile header tier mapping. The mapper holds no state besides kind, so one instance
 * can serve repeated calls with the same mapping.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create;

import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel;
import com.mimevik.app.model.BillingAddressModel;
import com.mimevik.app.model.GamificationModel;
import com.mimevik.app.model.MembershipModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import mapping.ValueMapper;

/** Applies one of several view-model mappings, selected by {@code kind}. */
public final class BillingAddressDispatchMapper implements ValueMapper {

    /**
     * Chosen once by the caller; the default branch absorbs every value outside 0 to 7, so an
     * out-of-range kind selects the tier spannable mapping rather than failing.
     */
    public final int kind;

    public BillingAddressDispatchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        // Each branch casts the input to its delegate's parameter type, and null passes the cast
        // untouched.
        switch (kind) {
            case 0:
                return CreateUpdateBillingAddressViewModel.mapBillingAddress((BillingAddressModel) value);
            case 1:
                return HomeTabMainViewModel.mapMembership((MembershipModel) value);
            case 2:
                return HomeTabSearchResultViewModel.mapClearTopicVisibility((HomeTabSearchResultViewModel.TopicFilter) value);
            case 3:
                return MoreTabPersonalDetailsViewModel.btnDeleteAvatarVisibilityOf((UserModel) value);
            case 4:
                return MoreTabPersonalDetailsViewModel.emergencyPhoneOf((UserModel) value);
            case 5:
                return MoreTabMainViewModel.toHealthPolicyVisibility((String) value);
            case 6:
                return MoreTabPenaltyViewModel.classListFor((UserModel) value);
            case 7:
                return UserOnboardingNameViewModel.lastNameOf((UserModel) value);
            default:
                return ProfileHeaderViewModel.getMemberCurrentTierSpannable((GamificationModel) value);
        }
    }
}
