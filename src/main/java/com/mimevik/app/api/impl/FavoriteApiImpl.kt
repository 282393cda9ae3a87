package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.JsonObject
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.util.EnvHolder

/**
 * Marks a club or a sub-topic as a favourite of the signed-in user, or clears the mark. The method
 * only builds the request; the caller sends it.
 */
class FavoriteApiImpl {
    /**
     * POST base URL + /mobile/v4/user/favorites/{kind}/{id} with {"favorite": true|false}, where
     * kind is "clubs" or "subtopics".
     */
    fun <T> toggle(
        context: Context,
        kind: String,
        id: Int,
        favorite: Boolean,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> = JsonGsonRequest(
        Request.Method.POST,
        EnvHolder.baseUrl() + "/mobile/v4/user/favorites/" + kind + "/" + id,
        JsonObject().apply { addProperty("favorite", favorite) },
        FavoriteApiImplToggleTypeToken().type,
        WebServiceManager.buildHeaders(context),
        listener,
        errorListener
    )
}
