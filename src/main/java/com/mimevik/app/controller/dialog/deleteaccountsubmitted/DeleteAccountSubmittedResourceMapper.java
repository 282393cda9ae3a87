/*
 * Adapts three unrelated resource-based conversions to one Function type. The constructor fixes a
 * Resources object and a kind selector. apply casts its input to the type that kind expects, then
 * forwards it with those resources to a static helper.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted;

import android.content.res.Resources;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;

public final class DeleteAccountSubmittedResourceMapper implements Function {
    /**
     * Selects the branch in apply. Kinds 0 and 1 pick their own helpers, and every other value,
     * negatives included, reaches the default.
     */
    public final int kind;
    public final Resources resources;

    public DeleteAccountSubmittedResourceMapper(Resources resources, int i) {
        this.kind = i;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        final int kind = this.kind;
        final Resources resources = this.resources;
        // Each branch casts obj, so a value of the wrong type throws ClassCastException. Null
        // passes the cast and reaches the helper unchanged.
        switch (kind) {
            case 0: {
                return DeleteAccountSubmittedDialogViewModel.formatDescription(resources, (Integer) obj);
            }
            case 1: {
                return AuthEntryChoiceViewModel.titleFor(resources, (Boolean) obj);
            }
            default: {
                return MoreTabPenaltyViewModel.textColorFor(resources, (UserModel) obj);
            }
        }
    }
}
