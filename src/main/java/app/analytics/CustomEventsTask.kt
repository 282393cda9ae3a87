/*
 * Wraps one AppEvent in a single-element list and passes it, tagged CUSTOM_APP_EVENTS with the
 * application id, to RemoteServiceWrapper.b.b when run. Two CrashShieldHandler guards surround the
 * run. The outer one is keyed on this task. The inner one is keyed on RemoteServiceWrapper's
 * class, so a throwable from the send is reported against the wrapper class rather than this task.
 */
package app.analytics

import app.collections.CollectionUtils
import app.crashshield.CrashShieldHandler
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper

class CustomEventsTask(val applicationId: String, val event: AppEvent) : Runnable {
    override fun run() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            val eventsList: List<AppEvent> = CollectionUtils.listOf(event)
            // When the wrapper class is flagged as crashing, the event is dropped silently and
            // nothing is reported.
            if (!CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                try {
                    RemoteServiceWrapper.b.b(
                        RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS,
                        applicationId,
                        eventsList
                    )
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(RemoteServiceWrapper::class.java, th)
                }
            }
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(this, th)
        }
    }
}
