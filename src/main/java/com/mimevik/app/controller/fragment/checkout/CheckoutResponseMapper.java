/*
 * ValueMapper that selects, by the index fixed at construction, one of seven static mapping
 * methods and returns their result. Indexes 0 and 1 map a checkout summary response and a String
 * on the checkout view model. Indexes 2 to 5 target the upgrade-form, home, search-result and
 * personal-details view models, and any other index maps a ClubModel for the feedback view model.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

import java.util.List;
import mapping.ValueMapper;

public final class CheckoutResponseMapper implements ValueMapper {
    // Selects which mapping apply() forwards to.
    public final int caseIndex;

    public CheckoutResponseMapper(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseIndex) {
            // Each case casts the value to the type its target expects, so the index must match
            // the source's value type or the call throws before mapping.
            case 0:
                return CheckoutFragmentViewModel.mapSummaryTotal((CheckoutSummaryResponse) obj);
            case 1:
                return CheckoutFragmentViewModel.mapPaymentLabel((String) obj);
            case 2:
                return ParentUpgradeFormViewModel.getMembershipOf((UserModel) obj);
            case 3:
                return HomeTabMainViewModel.mapListVisibility((List) obj);
            case 4:
                return HomeTabSearchResultPagerViewModel.mapLoadingVisibility((Boolean) obj);
            case 5:
                return MoreTabPersonalDetailsViewModel.dateOfBirthVisibilityOf((MoreTabPersonalDetailsViewModel.CountryRules) obj);
            // Every index outside 0 to 5 reaches here, including negative ones.
            default:
                return MoreTabSendFeedbackViewModel.placeholderVisibility((ClubModel) obj);
        }
    }
}
