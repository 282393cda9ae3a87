/*
 * Adapts a one-argument function into an outcome listener. Each outcome it receives is passed
 * unchanged to the stored callback.
 */
package com.mimevik.app.controller.activity.splash;

import functions.OneArgFunction;

public final class SplashFunctionListener implements outcome.OutcomeListener {

    public final OneArgFunction callback;

    public SplashFunctionListener(OneArgFunction oneArgFunction) {
        this.callback = oneArgFunction;
    }

    @Override
    public final void onOutcome(outcome.Outcome result) {
        int marker = SplashActivity.initMarker;
        this.callback.invoke(result);
    }
}
