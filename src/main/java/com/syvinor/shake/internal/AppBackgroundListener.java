/*
 * Forwards app background and foreground transitions from a BackgroundObserver to
 * SystemEventTracker, which stores them as system events when activity history is on. Nothing is
 * forwarded until register() has been called.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.helpers.BackgroundStateListener;

public class AppBackgroundListener implements BackgroundStateListener {

    private final SystemEventTracker systemEventTracker;

    private final BackgroundObserver backgroundObserver;

    public AppBackgroundListener(SystemEventTracker systemEventTracker, BackgroundObserver backgroundObserver) {
        this.systemEventTracker = systemEventTracker;
        this.backgroundObserver = backgroundObserver;
    }

    @Override
    public void onBackground() {
        systemEventTracker.trackBackground();
    }

    @Override
    public void onForeground() {
        systemEventTracker.trackForeground();
    }

    public void register() {
        // The listener is attached before start() so that a transition reported right after the
        // observer starts is not lost.
        backgroundObserver.setListener(this);
        backgroundObserver.start();
    }

}
