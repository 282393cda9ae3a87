/*
 * Mapping function that implements androidx's arch Function rather than ValueMapper. Index 0 maps
 * a checkout summary response and 1 maps a String on the checkout view model. Any other index maps
 * a Boolean to a postcode-field value for the billing-address view model.
 */
package com.mimevik.app.controller.fragment.checkout;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel;
import com.mimevik.app.model.responses.CheckoutSummaryResponse;
import androidx.arch.core.util.Function;

public final class CheckoutSummarySwitchMapper implements Function<Object, Object> {
    // Selects which mapping apply() forwards to.
    public final int caseIndex;

    public CheckoutSummarySwitchMapper(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return CheckoutFragmentViewModel.mapSummaryItems((CheckoutSummaryResponse) obj);
            case 1:
                return CheckoutFragmentViewModel.mapCodeError((String) obj);
            // Every index other than 0 and 1 reaches here, so the value must be a Boolean.
            default:
                return CreateUpdateBillingAddressViewModel.toPostCodeFieldVisibility((Boolean) obj);
        }
    }
}
