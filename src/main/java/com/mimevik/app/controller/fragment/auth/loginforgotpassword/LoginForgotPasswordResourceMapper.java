/*
 * Turns a value into display data using the stored Resources. Kind 0 casts the input to Long and
 * formats the reset button text. Any other kind casts it to UserModel and asks for the user's
 * avatar.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword;

import android.content.res.Resources;

import androidx.arch.core.util.Function;

import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.model.UserModel;

public final class LoginForgotPasswordResourceMapper implements Function {
    public final int kind;
    public final Resources resources;

    public LoginForgotPasswordResourceMapper(Resources resources, int i) {
        this.kind = i;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // The Long for kind 0 is boxed, so null reaches the formatter as null. A value of any
        // other type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                return AuthForgotPasswordViewModel.formatResetButtonText(this.resources, (Long) obj);
            }
            default: {
                return MoreTabPersonalDetailsViewModel.userAvatarOf(this.resources, (UserModel) obj);
            }
        }
    }
}
