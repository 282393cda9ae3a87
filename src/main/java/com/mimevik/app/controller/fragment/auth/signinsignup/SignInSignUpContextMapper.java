/*
 * Function with a context slot whose type depends on kind: kinds 0 and 1 expect Resources in it,
 * and any other kind expects a MoreTabPenaltyViewModel. apply hands that value, the Application
 * and the cast input to the matching static helper.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.app.Application;
import android.content.res.Resources;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormMainVODViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;

public final class SignInSignUpContextMapper implements Function {
    public final Application application;
    public final int kind;
    /**
     * Typed as Object so one class can carry either Resources or a view model. The cast in apply
     * only succeeds when this value matches the kind.
     */
    public final Object value;

    public SignInSignUpContextMapper(Object obj, Application application, int i) {
        this.kind = i;
        this.value = obj;
        this.application = application;
    }

    @Override
    public final Object apply(Object obj) {
        final int kind = this.kind;
        final Application application = this.application;
        final Object value = this.value;
        // Kind 1 passes Application before Resources, the reverse of kind 0, to follow its
        // helper's parameter order.
        switch (kind) {
            case 0: {
                return AuthEntryChoiceViewModel.buttonTextFor((Resources) value, application, (Boolean) obj);
            }
            case 1: {
                return UpgradeFormMainVODViewModel.buildTAndCBundle(application, (Resources) value, (UserModel) obj);
            }
            default: {
                return MoreTabPenaltyViewModel.endOnTextFor((MoreTabPenaltyViewModel) value, application, (UserModel) obj);
            }
        }
    }
}
