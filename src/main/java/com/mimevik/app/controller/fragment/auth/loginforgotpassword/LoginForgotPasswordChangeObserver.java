package com.mimevik.app.controller.fragment.auth.loginforgotpassword;

import androidx.lifecycle.Observer;


/**
 * Shared by three screens: kind 0 is forgot password, 1 is email registration, and any other value
 * is the update-password screen.
 */
public final class LoginForgotPasswordChangeObserver implements Observer {
    public final int kind;

    public LoginForgotPasswordChangeObserver(int i) {
        this.kind = i;
    }

    @Override
    public final void onChanged(Object obj) {
        // The observed value is not used.
        switch (this.kind) {
            // Every branch casts to Boolean, so a value of another type throws ClassCastException.
            // Null passes the cast.
            case 0: {
                Boolean bool = (Boolean) obj;
                return;
            }
            case 1: {
                Boolean bool = (Boolean) obj;
                return;
            }
            default: {
                Boolean bool = (Boolean) obj;
                return;
            }
        }
    }
}
