package startup

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.manager.LogManager

/** The locale update at start-up failed; the app goes on, so the failure is only logged. */
class LocaleErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        LogManager.warn("LocaleErrorListener", "locale update failed: ${error?.networkResponse?.statusCode ?: error?.message}")
    }
}
