/*
 * Records background, foreground and launch events in an EventStore when activity history is
 * enabled. The writes run on the supplied executor, so callers do not wait for the store.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.SystemEvent;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class SystemEventTracker {

    private final AppSettings appSettings;
    private final EventStore eventStore;
    private final ExecutorService executor;
    private EventListener eventListener;

    public SystemEventTracker(AppSettings appSettings, EventStore eventStore, ExecutorService executor) {
        this.appSettings = appSettings;
        this.eventStore = eventStore;
        this.executor = executor;
    }

    public void trackBackground() {
        // The setting is read on every call, so toggling activity history takes effect from the
        // next event.
        if (!appSettings.isActivityHistoryEnabled()) return;

        dispatch(SystemEvent.buildBackgroundSystemEvent());
    }

    public void trackForeground() {
        if (!appSettings.isActivityHistoryEnabled()) return;

        dispatch(SystemEvent.buildForegroundSystemEvent());
    }

    public void trackLaunch() {
        if (!appSettings.isActivityHistoryEnabled()) return;

        dispatch(SystemEvent.buildAppLaunchedSystemEvent());
    }

    /**
     * Reads the store directly on the calling thread, so an event still queued on the executor is
     * not yet in the result.
     */
    public List<SystemEvent> getEvents() {
        return eventStore.getSystemEvents();
    }


    private void dispatch(SystemEvent event) {
        // Write order follows the executor: a single-thread executor keeps events in call order,
        // while a pool may reorder them.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                eventStore.addSystemEvent(event);
            }
        });
    }

    public void clearListener() {
        if (eventListener != null) eventListener.onChanged();
    }

    public interface EventListener {
        void onChanged();
    }
}
