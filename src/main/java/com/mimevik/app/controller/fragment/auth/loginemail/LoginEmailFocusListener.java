/*
 * Routes a field's focus changes to one of two view models. The constructor stores the model and a
 * kind. onFocusChange casts the stored model to the handler's type, then passes the view and the
 * new focus state to a static handler chosen by kind.
 */
package com.mimevik.app.controller.fragment.auth.loginemail;

import android.view.View;

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel;

public final class LoginEmailFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final LokaliseAwareAndroidViewModel model;

    public LoginEmailFocusListener(LokaliseAwareAndroidViewModel lokaliseAwareModel, int i) {
        this.kind = i;
        this.model = lokaliseAwareModel;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        final int kind = this.kind;
        final LokaliseAwareAndroidViewModel model = this.model;
        // The cast only works when the kind matches the model given to the constructor. Kind 0
        // with a model that is not an AuthLoginEmailViewModel throws ClassCastException on the
        // first focus change, as does any other kind with a model that is not a
        // MoreTabUpdatePasswordViewModel.
        switch (kind) {
            case 0: {
                AuthLoginEmailViewModel.onEmailFieldFocusChange((AuthLoginEmailViewModel) model, view, z);
                return;
            }
            default: {
                MoreTabUpdatePasswordViewModel.onOldPasswordFocusChanged((MoreTabUpdatePasswordViewModel) model, view, z);
                return;
            }
        }
    }
}
