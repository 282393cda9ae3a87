/*
 * Passes the token from a successful reCAPTCHA response to the callback.
 */
package verification

import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnSuccessListener

class TokenSuccessListener(
    private val successListener: (String?) -> Unit
) : OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {

    override fun onSuccess(result: SafetyNetApi.RecaptchaTokenResponse) {
        // A null or empty token is passed on as null, like the failure path.
        successListener(result.tokenResult.takeUnless { it.isNullOrEmpty() })
    }
}
