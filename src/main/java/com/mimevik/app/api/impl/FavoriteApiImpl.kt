package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject

/**
 * The member's favourites (base URL + /mobile/v4/favorite): marks or unmarks a club or a
 * sub-topic. Only builds the request; the caller sends it.
 */
class FavoriteApiImpl {
    /** type is "club" or "sub_topic". */
    fun toggle(
        context: Context,
        type: String,
        id: Int,
        favorite: Boolean,
        listener: Response.Listener<ApiResponse<Unit>>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<ApiResponse<Unit>> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/favorite/" + type + "/" + id
        val body = JsonObject().apply { addProperty("favorite", favorite) }
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            body,
            FavoriteApiImplToggleTypeToken().type,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }
}
