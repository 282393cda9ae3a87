/*
 * Handles a successful instructor-rating response by dismissing the loading bar and the rating
 * dialog, then running the success action; the response body is never read.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import callback.RateSuccessAction
import com.android.volley.Response
import com.mimevik.app.controller.dialog.RateInstructorDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class ClassDetailsDialogResponseListener(
    @JvmField val fragment: ClassDetailsFragment,
    @JvmField val dialog: RateInstructorDialog,
    @JvmField val onSuccessAction: RateSuccessAction,
    @JvmField val classId: Int?,
    @JvmField val position: Int?,
    @JvmField val type: String
) : Response.Listener<ApiResponse<*>> {
    override fun onResponse(response: ApiResponse<*>) {

        (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.dismiss()

        dialog.dismiss()
        // The stored classId, position and type are passed through as given, including nulls.
        onSuccessAction.invoke(classId, position, type)

    }
}
