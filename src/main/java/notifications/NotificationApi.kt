package notifications

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder

/** Registers the device's push (FCM) token for the signed-in user: POST base URL + /mobile/v4/notification/token. */
class NotificationApi {
    fun <T> registerPushToken(
        context: Context,
        token: String?,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> = JsonGsonRequest(
        Request.Method.POST,
        EnvHolder.baseUrl() + "/mobile/v4/notification/token",
        JsonObject().apply { addProperty("token", token) },
        object : TypeToken<ApiResponse<Unit>>() {}.type,
        WebServiceManager.buildHeaders(context),
        listener,
        errorListener
    )
}
