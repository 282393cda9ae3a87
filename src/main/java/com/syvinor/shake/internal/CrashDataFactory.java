/*
 * Converts a Throwable and the live stacks of all threads into a CrashData tree of threads,
 * exceptions and frames. buildCrashData puts the crashing thread first, marked blamed and carrying
 * the full cause chain. It then appends one unblamed entry per thread from
 * Thread.getAllStackTraces(), each wrapping that thread's current stack in a single exception
 * entry. Every stack passes through buildFrames, which marks a frame as app code when its class
 * falls under the package of the supplied Context's class.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.data.crash.CrashData;
import com.syvinor.shake.internal.data.crash.CrashException;
import com.syvinor.shake.internal.data.crash.CrashFrame;
import com.syvinor.shake.internal.data.crash.CrashThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashDataFactory {

    private final Context context;

    public CrashDataFactory(Context context) {
        this.context = context;
    }

    /**
     * Must run on the thread that crashed, because that thread's name labels the blamed entry.
     * getAllStackTraces also includes the current thread, so it appears twice: once blamed with
     * the exception chain and once with its live stack.
     */
    public CrashData buildCrashData(Throwable crash) {
        List<CrashThread> crashThreads = new ArrayList<>();

        CrashThread crashThread = buildCrashThread(Thread.currentThread(), crash);
        crashThreads.add(crashThread);

        crashThreads.addAll(buildThreads(Thread.getAllStackTraces()));

        return new CrashData(crashThreads);
    }

    private List<CrashThread> buildThreads(Map<Thread, StackTraceElement[]> allStacktraces) {
        List<CrashThread> crashThreads = new ArrayList<>();

        for (Map.Entry<Thread, StackTraceElement[]> entry : allStacktraces.entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stackTrace = entry.getValue();

            List<CrashFrame> crashFrames = buildFrames(stackTrace);

            // A live stack has no exception of its own, so its entry gets index 0, an empty
            // message and type, and only the frames.
            CrashException crashException = new CrashException();
            crashException.setIndex(0);
            crashException.setBlamed(false);
            crashException.setMessage("");
            crashException.setType("");
            crashException.setFrames(crashFrames);

            List<CrashException> exceptions = new ArrayList<>();
            exceptions.add(crashException);

            CrashThread crashThread = new CrashThread();
            crashThread.setName(thread.getName());
            crashThread.setBlamed(false);
            crashThread.setExceptions(exceptions);

            crashThreads.add(crashThread);
        }

        return crashThreads;
    }

    private CrashThread buildCrashThread(Thread thread, Throwable crash) {
        List<CrashException> crashExceptions = new ArrayList<>();

        Throwable temp = crash;
        int counter = 0;
        // The do-while always records the top-level Throwable. Indices follow the cause chain: a
        // RuntimeException caused by an IOException yields index 0 for the RuntimeException and 1
        // for the IOException.
        do {
            List<CrashFrame> crashFrames = buildFrames(temp.getStackTrace());

            CrashException crashException = new CrashException();
            crashException.setIndex(counter++);
            crashException.setBlamed(false);
            crashException.setMessage(temp.getMessage());
            crashException.setType(temp.getClass().getName());
            crashException.setFrames(crashFrames);

            crashExceptions.add(crashException);
        } while ((temp = temp.getCause()) != null);

        CrashThread crashThread = new CrashThread();
        crashThread.setName(thread.getName());
        crashThread.setBlamed(true);
        crashThread.setExceptions(crashExceptions);

        return crashThread;
    }

    private List<CrashFrame> buildFrames(StackTraceElement[] stacktraces) {
        List<CrashFrame> frames = new ArrayList<>();

        for (int i = 0; i < stacktraces.length; i++) {
            StackTraceElement stacktrace = stacktraces[i];

            CrashFrame crashFrame = new CrashFrame();
            crashFrame.setIndex(i);
            crashFrame.setApplication(isAppClass(stacktrace.getClassName()));
            crashFrame.setBlamed(false);
            crashFrame.setFile(stacktrace.getFileName());
            crashFrame.setMethod(stacktrace.getClassName() + "." + stacktrace.getMethodName());
            // getLineNumber() is negative when the line is unknown, so the stored string can be
            // "-1", or "-2" for native methods. getFileName() may be null.
            crashFrame.setLine(String.valueOf(stacktrace.getLineNumber()));

            frames.add(crashFrame);
        }

        return frames;
    }

    /**
     * Prefix test against the package of the Context's runtime class. With a context class
     * x.y.App, a frame in x.y.ui.Main counts as app code and one in java.lang.Thread does not. If
     * the class has no package, every frame is false.
     */
    private boolean isAppClass(String packageName) {
        Package appPackage = context.getClass().getPackage();
        if (appPackage != null) {
            return packageName.startsWith(appPackage.getName());
        }
        return false;
    }
}
