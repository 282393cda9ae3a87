/*
 * Wraps ActivityHandler for the presentation layer; constructing one passes the given activity to
 * the superclass.
 */
package com.syvinor.shake.presentation;

import android.app.Activity;

import com.syvinor.shake.internal.utils.ActivityHandler;

public class ActivityTask extends ActivityHandler {

    public ActivityTask(Activity activity) {
        super(activity);
    }
}
