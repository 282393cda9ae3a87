/*
 * Single-purpose Function that passes a Boolean input, with the stored Resources and Application,
 * to the entry choice view model's builder for the mode switch text.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.app.Application;
import android.content.res.Resources;

import androidx.arch.core.util.Function;

public final class SignInSignUpBooleanMapper implements Function {
    public final Application application;
    public final Resources resources;

    public SignInSignUpBooleanMapper(Application application, Resources resources) {
        this.resources = resources;
        this.application = application;
    }

    @Override
    public final Object apply(Object obj) {
        // A non-Boolean input throws ClassCastException, and null passes the cast unchanged.
        return AuthEntryChoiceViewModel.switchModeTextFor(this.resources, this.application, (Boolean) obj);
    }
}
