/*
 * Wraps the factory's waitlist method as a four-argument function value, so it can be passed where
 * a request builder of that shape is expected. Each call forwards every argument unchanged and
 * returns whatever waitlist returns, typed as Any.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse

internal class WaitlistFunctionRef(
    private val receiver: WebServiceManager.ClassRequestFactory
) : (Context, ClassModel, Response.Listener<ApiResponse<ClassModel>>, Response.ErrorListener) -> Any {

    override fun invoke(
        context: Context,
        model: ClassModel,
        listener: Response.Listener<ApiResponse<ClassModel>>,
        errorListener: Response.ErrorListener
    ): Any {
        return receiver.waitlist(context, model, listener, errorListener)
    }
}
