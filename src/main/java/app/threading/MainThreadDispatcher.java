/*
 * Provides one process-wide dispatcher for main-thread work. getInstance creates it lazily with
 * double-checked locking on a volatile field. mainExecutor forwards runnables to its holder's
 * executor, and post hands runnables to a main-Looper handler built on first use.
 */
package app.threading;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadDispatcher extends android.support.v4.media.a_2 {

    public static volatile MainThreadDispatcher instance;

    /**
     * Using this executor creates the singleton if none exists yet.
     */
    public static final Executor mainExecutor = r -> MainThreadDispatcher.getInstance().holder.executor.execute(r);
    public final ExecutorHolder holder = new ExecutorHolder();

    public static MainThreadDispatcher getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (MainThreadDispatcher.class) {
            if (instance == null) {
                instance = new MainThreadDispatcher();
            }
        }

        return instance;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void post(Runnable runnable) {
        ExecutorHolder delegate = holder;
        // Lazily creates the main-thread handler.
        if (delegate.mainHandler == null) {
            // The second null check under the lock stops two racing callers from both creating a
            // handler.
            synchronized (delegate.lock) {
                if (delegate.mainHandler == null) {
                    delegate.mainHandler = ExecutorHolder.createHandler(Looper.getMainLooper());
                }
            }
        }
        delegate.mainHandler.post(runnable);
    }

}
