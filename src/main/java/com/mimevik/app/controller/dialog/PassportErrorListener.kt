/*
 * Handles a failed passport save: it hides the loading bar that submitPassport showed, then passes
 * the error and the dialog's activity to VolleyErrorHandler. This listener neither dismisses the
 * dialog nor calls onSubmit.
 */
package com.mimevik.app.controller.dialog

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken

class PassportErrorListener(
    val dialog: TaxIdentificationPassportDialog
) : Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {
        dialog.findViewById<LoadingBar>(R.id.loading)?.hide()
        // The anonymous TypeToken subclass keeps the generic ApiResponse<UserModel> type at
        // runtime.
        VolleyErrorHandler.handleError(
            dialog.activity,
            volleyError,
            null,
            false,
            false,
            object : TypeToken<ApiResponse<UserModel>>() {}.type
        )
    }
}
