/*
 * Applies one of six static view-model mappings to an input value, chosen by the kind fixed at
 * construction. This lets one ValueMapper class back several screens' derived values.
 */
package com.mimevik.app.controller.dialog.choosecountry;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.ActivityTabSessionsListPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.ClubModel;
import com.mimevik.app.model.InstructorModel;

import java.util.List;

public final class ChooseCountryMapper implements mapping.ValueMapper {

    /**
     * 0 checks the next button's state, 1 gives a layout weight, 2 gives QR selection visibility,
     * 3 maps a query, 4 gives instructor-clear visibility, and any other value gives club view
     * visibility.
     */
    public final int kind;

    public ChooseCountryMapper(final int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(final Object input) {
        // The input must have the type that its branch casts to. For example, kind 1 needs an
        // Integer and kind 4 needs an InstructorModel, or the cast throws ClassCastException.
        return switch (this.kind) {
            case 0 -> AuthChooseCountryDialogViewModel.isNextButtonEnabled((String) input);
            case 1 -> CreateUpdateBillingAddressViewModel.toCityLayoutWeight((Integer) input);
            case 2 -> ActivityTabSessionsListPagerViewModel.qrSelectionVisibility((List) input);
            case 3 -> HomeTabSearchResultPagerViewModel.mapQuery((String) input);
            case 4 -> HomeTabSearchResultViewModel.mapClearInstructorVisibility((InstructorModel) input);
            default -> MoreTabSendFeedbackViewModel.clubViewVisibility((ClubModel) input);
        };
    }
}
