/*
 * Turns a value into a derived value by switching on an integer fixed at construction, casting the
 * input to the type the chosen static mapping expects and returning that mapping's result. Kinds 0
 * through 10 each call one view-model mapping from the checkout, pager, home, search and more-tab
 * screens. Every other kind reads the membership from a UserModel. Because kind is final, one
 * instance always applies the same mapping, so callers pick the behavior once when they create the
 * mapper.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

import java.util.Calendar;
import java.util.List;

import mapping.ValueMapper;

/** Applies one of several view-model mappings, selected by {@code kind}. */
public final class MembershipDispatchMapper implements ValueMapper {

    /**
     * Selects the branch in apply; values above 10, and negative values, reach the default branch.
     */
    public final int kind;

    public MembershipDispatchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        // Each case casts before it delegates, so a non-null value of the wrong type for the
        // chosen kind throws ClassCastException, while null passes the cast and reaches the
        // delegate unchanged.
        switch (kind) {
            case 0:
                return CheckoutFragmentViewModel.mapTextState((String) value);
            case 1:
                return CheckoutFragmentViewModel.mapSummaryState((CheckoutSummaryResponse) value);
            case 2:
                return BookableListPagerViewModel.mapNoResultVisibility((Integer) value);
            case 3:
                return HomeTabMainViewModel.mapItemsState((List) value);
            case 4:
                return HomeTabSearchResultViewModel.mapTimeFilterTypeface((Calendar) value);
            case 5:
                return MoreTabPaymentMethodsViewModel.mapPaymentMethods((List) value);
            case 6:
                return MoreTabPersonalDetailsViewModel.scpwdNumberTextOf((UserModel) value);
            case 7:
                return MoreTabPersonalDetailsViewModel.formatFullName((UserModel) value);
            case 8:
                return MoreTabMainViewModel.toMembershipVisibility((Boolean) value);
            case 9:
                return MoreTabMembershipViewModel.membershipFor((UserModel) value);
            case 10:
                return MoreTabPenaltyViewModel.penaltyDaysLeftFor((UserModel) value);
            default:
                // Unlike the other branches, the fallback handles null itself and returns null
                // instead of calling getMembership.
                UserModel user = (UserModel) value;
                return user != null ? user.getMembership() : null;
        }
    }
}
