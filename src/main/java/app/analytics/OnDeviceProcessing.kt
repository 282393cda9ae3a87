/*
 * Answers whether on-device processing can be used. The answer is false when m_2.g(m_2.b()) is
 * true, when SdkUtility reports data processing as restricted, or when the service lookup is
 * guarded off or throws. Otherwise it is the cached lookup result. ON_DEVICE_EVENTS holds a fixed
 * set of event names and is not read by this method.
 */
package app.analytics

import app.crashshield.CrashShieldHandler
import app.fbutil.SdkUtility
import app.text.ResourceText
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.m_2

object OnDeviceProcessing {
    val ON_DEVICE_EVENTS: Set<String> =
        ResourceText.setOf(arrayOf("fb_mobile_purchase", "StartTrial", "Subscribe"))

    @JvmStatic
    fun isOnDeviceProcessingAvailable(): Boolean {
        if (CrashShieldHandler.isObjectCrashing(OnDeviceProcessing::class.java)) {
            return false
        }
        return try {
            if (m_2.g(m_2.b())) {
                return false
            }
            if (SdkUtility.isDataProcessingRestricted()) {
                return false
            }

            var isCustomServiceAvailable = false
            if (!CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                try {
                    // The service lookup result is cached on first use
                    if (RemoteServiceWrapper.a == null) {
                        val context = m_2.b()
                        // Stores true when RemoteServiceWrapper.b.a(context) returns non-null and
                        // false otherwise, so a negative result is cached too.
                        RemoteServiceWrapper.a = RemoteServiceWrapper.b.a(context) != null
                    }
                    // A throw before this line leaves isCustomServiceAvailable false, so the
                    // method answers false.
                    isCustomServiceAvailable = RemoteServiceWrapper.a ?: false
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(RemoteServiceWrapper::class.java, th)
                }
            }
            isCustomServiceAvailable
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(OnDeviceProcessing::class.java, th)
            false
        }
    }
}
