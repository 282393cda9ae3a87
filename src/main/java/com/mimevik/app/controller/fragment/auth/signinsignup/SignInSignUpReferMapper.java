/*
 * Function holding Resources and an Application, with a kind that picks one of two text builders.
 * Kind 0 casts the input to Boolean for the entry choice terms text. Any other kind casts it to
 * String for the branded refer-a-friend text.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.app.Application;
import android.content.res.Resources;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel;

public final class SignInSignUpReferMapper implements Function {
    public final Application application;
    public final int kind;
    public final Resources resources;

    public SignInSignUpReferMapper(Resources resources, Application application, int i) {
        this.kind = i;
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final Object apply(Object obj) {
        final int kind = this.kind;
        final Resources resources = this.resources;
        final Application application = this.application;
        // The two helpers list Application and Resources in opposite orders, so each call passes
        // them in its own helper's order.
        switch (kind) {
            case 0: {
                return AuthEntryChoiceViewModel.termsTextFor(resources, application, (Boolean) obj);
            }
            default: {
                return MoreTabReferAFriendViewModel.buildBrandedText(application, resources, (String) obj);
            }
        }
    }
}
