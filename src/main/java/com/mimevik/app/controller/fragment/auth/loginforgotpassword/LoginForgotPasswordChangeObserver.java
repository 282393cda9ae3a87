package com.mimevik.app.controller.fragment.auth.loginforgotpassword;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.mimevik.app.fitnessfirst.R;


/**
 * Shared by three screens: kind 0 is forgot password, 1 is email registration, and any other value
 * is the update-password screen. The observed value enables or disables the screen's button.
 */
public final class LoginForgotPasswordChangeObserver implements Observer {
    public final int kind;
    private final Fragment fragment;

    public LoginForgotPasswordChangeObserver(int i, Fragment fragment) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            // Every branch casts to Boolean, so a value of another type throws ClassCastException.
            // Null disables the button.
            case 0: {
                Boolean bool = (Boolean) obj;
                setEnabled(R.id.resetButton, bool);
                return;
            }
            case 1: {
                Boolean bool = (Boolean) obj;
                setEnabled(R.id.registerButton, bool);
                return;
            }
            default: {
                Boolean bool = (Boolean) obj;
                setEnabled(R.id.continueButton, bool);
                return;
            }
        }
    }

    private void setEnabled(int buttonId, Boolean enabled) {
        View view = fragment.getView();
        View button = view == null ? null : view.findViewById(buttonId);
        if (button != null) {
            button.setEnabled(Boolean.TRUE.equals(enabled));
        }
    }
}
