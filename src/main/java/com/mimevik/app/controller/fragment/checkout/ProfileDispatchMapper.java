/*
 * Maps a value through one of six static view-model functions, chosen by the constructor's kind
 * and fixed for the mapper's lifetime. The input is cast to the parameter type of the selected
 * function, so callers must pair each kind with a matching value type.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.net.Uri;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.UserModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;

import java.util.List;

import mapping.ValueMapper;

/** Applies one of several view-model mappings, selected by {@code kind}. */
public final class ProfileDispatchMapper implements ValueMapper {

    /**
     * Kinds 0 to 4 pick explicit branches; any other value, negatives included, uses the
     * membership isModularFor mapping.
     */
    public final int kind;

    public ProfileDispatchMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 0:
                return CheckoutFragmentViewModel.mapSummaryPresence((CheckoutSummaryResponse) value);
            case 1:
                return CreateUpdateBillingAddressViewModel.toDeleteButtonVisibility((Boolean) value);
            case 2:
                return HomeTabMainViewModel.mapItems((List) value);
            case 3:
                return MoreTabPersonalDetailsViewModel.technicalDetailsOf((UserModel) value);
            case 4:
                return MoreTabSendFeedbackViewModel.isAttachmentPresent((Uri) value);
            // The fallback casts to UserModel, so a mapper built with kind 7, for example, expects
            // a UserModel input.
            default:
                return MoreTabMembershipViewModel.isModularFor((UserModel) value);
        }
    }
}
