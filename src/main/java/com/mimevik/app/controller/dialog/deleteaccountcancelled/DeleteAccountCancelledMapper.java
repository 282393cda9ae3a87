/*
 * Applies one of four static view-model mappings that use Resources, chosen by the kind given at
 * construction, so that one ValueMapper class serves several screens.
 */
package com.mimevik.app.controller.dialog.deleteaccountcancelled;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.MembershipModel;

import java.util.Calendar;

public final class DeleteAccountCancelledMapper implements mapping.ValueMapper {

    public final Resources resources;

    public final int kind;

    public DeleteAccountCancelledMapper(Resources resources, int i) {
        this.kind = i;
        this.resources = resources;
    }

    @Override
    public final Object apply(final Object input) {
        int i = this.kind;
        Resources resources = this.resources;
        // Kind 0 expects an Integer, kind 1 a MembershipModel and kind 2 a Calendar, and every
        // other kind expects a Boolean. An input of the wrong type throws ClassCastException.
        return switch (i) {
            case 0 -> DeleteAccountCancelledDialogViewModel.formatDescription(resources, (Integer) input);
            case 1 -> ParentUpgradeFormViewModel.getSubmitButtonText(resources, (MembershipModel) input);
            case 2 -> HomeTabSearchResultViewModel.mapTimeFilterTextColor(resources, (Calendar) input);
            default -> MoreTabMembershipViewModel.textForFlag(resources, (Boolean) input);
        };
    }
}
