/*
 * Builds the Bundle sent for an on-device request. buildBundle always writes the event type and
 * app id, and for CUSTOM_APP_EVENTS it also adds the string form of the JSON array from
 * buildCustomEvents. buildCustomEvents runs EventFilter.processEvents over a copy of the input,
 * then keeps events according to event.b(), event.c() and the app settings'
 * supportsImplicitLogging flag. Both methods catch any Throwable, report it to CrashShieldHandler
 * and return null.
 */
package app.analytics

import android.os.Bundle
import app.crashshield.CrashShieldHandler
import app.eventfilter.EventFilter
import app.fbutil.SdkUtility
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.m_2
import org.json.JSONArray

object EventBundleBuilder {
    @JvmStatic
    fun buildBundle(
        eventType: RemoteServiceWrapper.EventType,
        applicationId: String?,
        eventsList: List<AppEvent>,
    ): Bundle? {
        if (CrashShieldHandler.isObjectCrashing(EventBundleBuilder::class.java)) {
            return null
        }
        return try {
            val bundle = Bundle()
            bundle.putString("event", eventType.toString())
            bundle.putString("app_id", applicationId)
            if (RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS == eventType) {
                val eventsName = buildCustomEvents(applicationId, eventsList)
                // A custom-event request with nothing left after filtering yields no bundle. If
                // buildCustomEvents returned null, the !! throws, and the catch below turns that
                // into null too.
                if (eventsName!!.length() == 0) {
                    return null
                }
                bundle.putString("custom_events", eventsName.toString())
            }
            bundle
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(EventBundleBuilder::class.java, th)
            null
        }
    }

    fun buildCustomEvents(applicationId: String?, eventsList: List<AppEvent>): JSONArray? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        return try {
            val eventsName = JSONArray()
            // Works on a mutable copy, so whatever EventFilter.processEvents does to the list
            // stays off the caller's list.
            val events = eventsList.toMutableList()
            EventFilter.processEvents(events)
            var allOnDeviceEvents = false
            if (!CrashShieldHandler.isObjectCrashing(this)) {
                try {
                    // Stays false when the settings lookup returns null, has no flag, or throws.
                    allOnDeviceEvents =
                        FetchedAppSettingsManager.f(applicationId, false)?.supportsImplicitLogging ?: false
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(this, th)
                }
            }
            for (event in events) {
                if (event.b()) {
                    // Only events passing b() can be added. Among those, an event with c() false
                    // is always kept, while one with c() true is kept only when the flag is true;
                    // e.g. c() true with the flag false drops the event.
                    if (!event.c() || allOnDeviceEvents) {
                        eventsName.put(event.jsonObject)
                    }
                } else {
                    val jsonString: String = event.toString()
                    SdkUtility.logLevel
                    m_2.a_5
                }
            }
            eventsName
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(this, th)
            null
        }
    }
}
