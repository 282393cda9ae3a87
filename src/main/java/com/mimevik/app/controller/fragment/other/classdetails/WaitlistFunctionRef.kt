package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel

/**
 * Wraps receiver.waitlist as a plain function value, so callers can take the waitlist request
 * without a method reference.
 */
internal class WaitlistFunctionRef(
    private val receiver: WebServiceManager.ClassRequestFactory
) : (Context, ClassModel, Response.Listener<*>, Response.ErrorListener) -> Any {

    override fun invoke(
        context: Context,
        model: ClassModel,
        listener: Response.Listener<*>,
        errorListener: Response.ErrorListener
    ): Any {
        return receiver.waitlist(context, model, listener, errorListener)
    }
}
