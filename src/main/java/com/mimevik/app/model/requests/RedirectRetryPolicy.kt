/*
 * Retry policy that keeps Volley's default backoff multiplier along with the given timeout and
 * retry count. It also passes errors whose response carries a redirect status (300, 301, 302, 303,
 * 307 or 308) to the base retry step, even when no attempts remain.
 */
package com.mimevik.app.model.requests

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import java.net.HttpURLConnection

open class RedirectRetryPolicy(initialTimeoutMs: Int, maxNumRetries: Int) :
    DefaultRetryPolicy(initialTimeoutMs, maxNumRetries, DEFAULT_BACKOFF_MULT) {
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        // redirects are retried regardless of the remaining attempts
        val redirectCodes = listOf(
            307,
            308,
            HttpURLConnection.HTTP_MULT_CHOICE,
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER
        )
        // A null networkResponse gives a null status, which matches no code in the list, so then
        // only the remaining attempt count decides.
        if (error.networkResponse?.statusCode in redirectCodes || hasAttemptRemaining())
            super.retry(error)
        else {
            // retry limit reached
            throw error
        }
    }
}
