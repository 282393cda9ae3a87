package verification

import android.app.Application
import android.text.TextUtils
import com.mimevik.app.util.EnvHolder
import db.d0_2
import fb.f0_2
import fb.g0_2
import gc.k_2
import ub.h_2

class RecaptchaVerifier(
    application: Application
) : SafetyVerifier(application) {

    override fun start() {
        started = true
    }

    override fun verify(callback: (String?) -> Unit) {
        val client: com.google.android.gms.common.api.b_2 = cc.f_2(application)
        val siteKey = EnvHolder.env.recaptchaKey
        // A null or empty site key throws here, before any client call is made.
        if (TextUtils.isEmpty(siteKey)) {
            throw IllegalArgumentException("Null or empty site key in verifyWithRecaptcha")
        }
        val apiClient: d0_2 = client.h
        val call = h_2(apiClient, siteKey)
        apiClient.a(call)
        val response = cc.d_2()
        val converter = g0_2(response)
        val completionSource = k_2<cc.d_2>()
        // The completion source's task feeds both listeners below, so the callback gets a token or
        // null.
        call.a(f0_2(call, completionSource, converter))
        val successListener = TokenSuccessListener(callback)
        val task = completionSource.a
        task.f(gc.l_2.a, successListener)
        // On failure the callback receives null, never an exception.
        task.t(TokenFailureListener(callback))
    }
}
