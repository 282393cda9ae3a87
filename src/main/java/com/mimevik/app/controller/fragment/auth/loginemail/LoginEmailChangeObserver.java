/*
 * Observer shared by two screens, with the screen picked by the kind given at construction. Each
 * branch casts the emitted value to Boolean and reads a static default from its screen's class
 * before returning.
 */
package com.mimevik.app.controller.fragment.auth.loginemail;

import androidx.lifecycle.Observer;

import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment;

public final class LoginEmailChangeObserver implements Observer {
    public final int kind;

    public LoginEmailChangeObserver(int i) {
        this.kind = i;
    }

    @Override
    public final void onChanged(Object obj) {
        final int kind = this.kind;
        // The observed value is not used.
        switch (kind) {
            case 0: {
                Boolean valueOf = (Boolean) obj;
                int defaultValue = AuthLoginEmailFragment.DEFAULT_VALUE;
                return;
            }
            default: {
                Boolean valueOf = (Boolean) obj;
                int defaultIndex = CreateUpdateBillingAddressFragment.DEFAULT_INDEX;
                return;
            }
        }
    }
}
