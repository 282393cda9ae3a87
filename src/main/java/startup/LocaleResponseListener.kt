package startup

import com.android.volley.Response
import com.mimevik.app.manager.LogManager

/** The user's locale was sent at start-up (UserApiImpl.buildSessionRequest); the answer is only logged. */
class LocaleResponseListener : Response.Listener<Any?> {
    override fun onResponse(response: Any?) {
        LogManager.debug("LocaleResponseListener", "locale updated")
    }
}
