/*
 * Wraps the Boolean request factory's cancel call in a function type. It forwards the context, the
 * Int argument and both listeners, and returns the factory's result unchanged.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.responses.ApiResponse

internal class CancelWaitlistRequestFunction(private val obj: WebServiceManager.BooleanRequestFactory) :
        (Context, Int, Response.Listener<ApiResponse<Boolean>>, Response.ErrorListener) -> Any {
    override fun invoke(p1: Context, p2: Int, p3: Response.Listener<ApiResponse<Boolean>>, p4: Response.ErrorListener): Any {
        return obj.cancel(p1, p2, p3, p4)
    }
}
