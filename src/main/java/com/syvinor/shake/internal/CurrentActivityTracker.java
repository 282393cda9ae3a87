/*
 * Remembers, through a weak reference, the last activity other than ShakeActivity, and whether the
 * most recent activity passed in was ShakeActivity.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityTracker implements ActivityState {

    private boolean shakeActivityVisible = false;
    private WeakReference<Activity> activityRef;

    /**
     * A null or cleared reference changes nothing. Passing MainActivity and then ShakeActivity
     * leaves activityRef on MainActivity with shakeActivityVisible true; passing MainActivity
     * again sets the flag back to false.
     */
    public void setActivity(WeakReference<Activity> newActivityRef) {
        if (newActivityRef != null && newActivityRef.get() != null) {
            String newActivityName = newActivityRef.get().getClass().getSimpleName();
            if (!newActivityName.equals("ShakeActivity")) {
                this.activityRef = newActivityRef;
            }
        }

        if (newActivityRef != null && newActivityRef.get() != null) {
            String newActivityName = newActivityRef.get().getClass().getSimpleName();
            shakeActivityVisible = newActivityName.equals("ShakeActivity");
        }
    }

    @Override
    public boolean isShakeActivityVisible() {
        return shakeActivityVisible;
    }

    @Override
    public String getName() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().getClass();
            return activityRef.get().getClass().getSimpleName();
        } else {
            return "";
        }
    }

    @Override
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }
}
