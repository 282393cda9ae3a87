/*
 * Maps an input value to display text through one of five static view-model formatters, chosen by
 * the kind fixed at construction. Every branch also receives the stored Resources.
 */
package com.mimevik.app.controller.dialog.confirmdeleteaccount;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel;
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel;
import com.mimevik.app.model.UserModel;

public final class ConfirmDeleteAccountMapper implements mapping.ValueMapper {

    public final int kind;

    /**
     * Passed to every branch so that the formatters can resolve strings and other resources.
     */
    public final Resources resources;

    public ConfirmDeleteAccountMapper(Resources resources, int i) {
        this.kind = i;
        this.resources = resources;
    }

    @Override
    public final Object apply(final Object input) {
        int i = this.kind;
        Resources resources = this.resources;
        // Kinds 0 and 3 expect an Integer, kinds 1 and 2 expect a String, and any other kind
        // expects a UserModel. Example: kind 9 falls to distanceUnitTextOf.
        return switch (i) {
            case 0 -> ConfirmDeleteAccountDialogViewModel.formatDescription(resources, (Integer) input);
            case 1 -> CheckoutFragmentViewModel.textFor(resources, (String) input);
            case 2 -> ClassDetailsViewModel.referAFriendBrandedTextFor(resources, (String) input);
            case 3 -> MoreTabDeleteAccountViewModel.resolveDeleteButtonText(resources, (Integer) input);
            default -> MoreTabMainViewModel.distanceUnitTextOf(resources, (UserModel) input);
        };
    }
}
