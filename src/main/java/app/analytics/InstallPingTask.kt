/*
 * Sends a MOBILE_APP_INSTALL request with an empty event list through RemoteServiceWrapper.b.b the
 * first time it runs for an application id. It then stores the current time in private shared
 * preferences, so later runs see a non-zero value and skip the send. The key is the application id
 * followed by a fixed suffix, so each id is tracked separately.
 */
package app.analytics

import android.content.Context
import app.crashshield.CrashShieldHandler
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper

class InstallPingTask(val context: Context, val applicationId: String) : Runnable {
    val preferencesName: String = "com.facebook.sdk.attributionTracking"

    override fun run() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            val sharedPreferences =
                context.getSharedPreferences(
                    preferencesName,
                    Context.MODE_PRIVATE
                )
            // Example: application id "123" gives the key "123pingForOnDevice".
            val pingKey = "$applicationId${"pingForOnDevice"}"
            // Send the install event only once per application id
            if (sharedPreferences.getLong(pingKey, 0) == 0L) {
                if (!CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                    try {
                        RemoteServiceWrapper.b.b(
                            RemoteServiceWrapper.EventType.MOBILE_APP_INSTALL,
                            applicationId,
                            listOf()
                        )
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(RemoteServiceWrapper::class.java, th)
                    }
                }
                // The timestamp is written even when the wrapper is flagged as crashing or the
                // send throws, so a first attempt that did not go out is not repeated.
                val editor = sharedPreferences.edit()
                editor.putLong(pingKey, System.currentTimeMillis())
                // apply() saves asynchronously, without blocking this thread.
                editor.apply()
            }
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(this, th)
        }
    }
}
