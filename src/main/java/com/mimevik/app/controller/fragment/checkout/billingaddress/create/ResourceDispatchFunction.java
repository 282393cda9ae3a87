/*
 * Applies a two-argument static view-model function to an observed value, pairing it with an extra
 * argument bound at construction, and kind picks which function runs. Kinds 0 to 2 treat the bound
 * argument as Resources and any other kind treats it as a HomeTabSearchResultViewModel, so the
 * argument type must match the chosen kind.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel;
import com.mimevik.app.model.InstructorModel;

import mapping.ValueMapper;

/** Applies one of several view-model mappings with a bound argument, selected by {@code kind}. */
public final class ResourceDispatchFunction implements ValueMapper {
    public final int kind;
    /**
     * Cast on every apply, so a mismatched argument fails only when a value arrives, not when the
     * function is built.
     */
    public final Object argument;

    public ResourceDispatchFunction(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 0:
                return CreateUpdateBillingAddressViewModel
                    .getSubtitleTextFor((Resources) argument, (Boolean) value);
            case 1:
                return HomeTabSearchResultViewModel
                    .mapInstructorFilterTextColor((Resources) argument, (InstructorModel) value);
            case 2:
                return MoreTabReferAFriendViewModel
                    .buildReferRules((Resources) argument, (String) value);
            default:
                return HomeTabSearchResultViewModel
                    .mapLocationClubIcon((HomeTabSearchResultViewModel) argument, (HomeTabSearchResultViewModel.LocationFilter) value);
        }
    }
}
