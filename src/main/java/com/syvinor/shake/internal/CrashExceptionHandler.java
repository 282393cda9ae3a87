/*
 * Uncaught-exception handler that first reports the crash to a CrashListener and then passes it to
 * the handler that was set before it. Each step is skipped when its target is unset.
 */
package com.syvinor.shake.internal;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private CrashListener crashListener;

    private Thread.UncaughtExceptionHandler previousHandler;

    public void setCrashListener(CrashListener listener) {
        this.crashListener = listener;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable th) {
        if (crashListener != null) {
            crashListener.onCrash(t, th);
        }

        // Chaining after the listener lets the earlier handler, often the platform default that
        // ends the process, still run once the crash has been reported.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, th);
        }
    }

    public void setPreviousHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }
}
