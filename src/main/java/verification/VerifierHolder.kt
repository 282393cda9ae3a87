/*
 * Holds one process-wide SafetyVerifier, picked on the first initialize by Play services
 * availability, and routes verify calls to it.
 */
package verification

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.GoogleApiAvailability
import com.mimevik.app.util.EnvHolder

object VerifierHolder {

    var verifier: SafetyVerifier? = null

    fun initialize(activity: FragmentActivity) {
        verifier?.let {
            if (!it.started) {
                it.start()
            }
        } ?: run {
            val application = activity.application
            // Zero is ConnectionResult.SUCCESS, so reCAPTCHA is used; any other result picks
            // HuaweiVerifier.
            val v = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                RecaptchaVerifier(application)
            } else {
                HuaweiVerifier(application)
            }
            v.start()
            verifier = v
        }
    }

    fun verify(callback: (String?) -> Unit) {
        // Before initialize the callback is never called; after it, a verifier that has not
        // started or a disabled captcha gives null.
        verifier?.let {
            if (!it.started) {
                callback(null)
            } else if (EnvHolder.env.useCaptcha) {
                it.verify(callback)
            } else {
                callback(null)
            }
        }
    }
}
