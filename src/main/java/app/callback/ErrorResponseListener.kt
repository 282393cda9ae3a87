package app.callback

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.manager.LogManager

/**
 * Error side of TopicSubscriber: kind 0 is the ping (connection event), any other kind the push
 * token registration. The failure is only logged; neither call blocks the app.
 */
class ErrorResponseListener(val kind: Int) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        val call = if (kind == 0) "ping" else "push token registration"
        LogManager.warn("ErrorResponseListener", "$call failed: ${error?.networkResponse?.statusCode ?: error?.message}")
    }
}
