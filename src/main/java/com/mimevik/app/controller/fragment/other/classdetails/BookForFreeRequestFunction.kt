/*
 * Wraps the class request factory's bookForFree call in a four-argument function type. It passes
 * the context, class and listeners straight through and returns the factory's result unchanged, so
 * the call can be held as a value.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse

internal class BookForFreeRequestFunction(private val obj: WebServiceManager.ClassRequestFactory) :
        (Context, ClassModel, Response.Listener<ApiResponse<ClassModel>>, Response.ErrorListener) -> Any {
    override fun invoke(p1: Context, p2: ClassModel, p3: Response.Listener<ApiResponse<ClassModel>>, p4: Response.ErrorListener): Any {
        return obj.bookForFree(p1, p2, p3, p4)
    }
}
