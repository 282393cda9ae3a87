/*
 * Success listener for user update requests that dispatches on elementId. For the passport dialog
 * it finishes the save flow; otherwise it forwards the response to the cancellation dialog of
 * SolteTiaDetailsFragment.
 */
package com.mimevik.app.controller.dialog

import com.android.volley.Response
import com.mimevik.app.controller.fragment.tabhome.SolteTiaDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import app.shared.SharedUtils

/**
 * elementId decides how target and the response are cast: 0 expects a
 * TaxIdentificationPassportDialog, any other value a SolteTiaDetailsFragment. A mismatch throws
 * ClassCastException.
 */
class UserUpdateListener(
    val elementId: Int,
    val target: Any
) : Response.Listener<Any> {

    override fun onResponse(t: Any) {
        when (elementId) {
            0 -> {
                val dialog = target as TaxIdentificationPassportDialog
                val responseModel = t as ApiResponse<*>
                // component2() is taken as the updated user; a null or a value of another type
                // there throws on the cast.
                val model = responseModel.component2() as UserModel
                dialog.findViewById<LoadingBar>(R.id.loading)?.hide()
                SharedUtils.saveValue(dialog.activity, model, "user")
                // Runs last, after the loading bar is hidden and the user is saved under the key
                // "user".
                dialog.onSubmit(dialog, TaxIdentificationPassportDialog.DEFAULT_ID)
            }
            else -> SolteTiaDetailsFragment.showCancellationDialog(target as SolteTiaDetailsFragment, t as ApiResponse<CancellationDataModel>)
        }
    }
}
