package com.mimevik.app.controller.activity.home

import callback.SuccessCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.controller.fragment.tabhome.main.ObserveApiErrorTypeToken

// kind selects which of the captured values are used and how
internal class ErrorDispatchListener(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Response.ErrorListener {

    /**
     * Kind 0: first is an optional LoadingBar, second the HomeActivity, and third the callback.
     */
    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            0 -> {
                val loadingBar = this.first as LoadingBar?
                val fragment = this.second as HomeActivity
                val onError = this.third as SuccessCallback
                if (loadingBar != null) loadingBar.hide()
                VolleyErrorHandler.handleError(
                    fragment,
                    error,
                    null,
                    false,
                    false,
                    ObserveApiErrorTypeToken().type
                )
                // Runs only after the error has been handed to VolleyErrorHandler.
                onError.invoke()
            }
        }
    }
}
