/*
 * Requests a reCAPTCHA token from SafetyNet with the site key from EnvHolder.env and reports it
 * through the two task listeners; start only sets the started flag.
 */
package verification

import android.app.Application
import android.text.TextUtils
import com.google.android.gms.safetynet.SafetyNet
import com.mimevik.app.util.EnvHolder

class RecaptchaVerifier(
    application: Application
) : SafetyVerifier(application) {

    override fun start() {
        started = true
    }

    override fun verify(callback: (String?) -> Unit) {
        val client = SafetyNet.getClient(application)
        val siteKey = EnvHolder.env.recaptchaKey
        // A null or empty key throws here, before any request, rather than reaching the callback
        // as null.
        if (TextUtils.isEmpty(siteKey)) {
            throw IllegalArgumentException("Null or empty site key in verifyWithRecaptcha")
        }
        // The task feeds both listeners below, so the callback gets a token or null.
        val task = client.verifyWithRecaptcha(siteKey)
        val successListener = TokenSuccessListener(callback)
        task.addOnSuccessListener(successListener)
        task.addOnFailureListener(TokenFailureListener(callback))
    }
}
