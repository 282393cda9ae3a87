/*
 * Callback for an uncaught exception, given the thread it happened on and the Throwable.
 */
package com.syvinor.shake.internal;

public interface CrashListener {

    void onCrash(Thread t, Throwable th);
}
