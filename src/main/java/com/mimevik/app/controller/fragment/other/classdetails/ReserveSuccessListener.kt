package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

/**
 * Handles a successful reservation. It clears the fragment's loading bar and reservingLoading
 * flag, redraws the buttons for classModel, re-enables controls and logs the event, then hands the
 * response data to the caller's callback.
 */
class ReserveSuccessListener<T>(
    private val fragment: ClassDetailsFragment,
    private val activity: HomeActivity,
    private val classModel: ClassModel,
    private val onSuccessAction: (T?) -> Unit
) : Response.Listener<ApiResponse<T>> {
    override fun onResponse(response: ApiResponse<T>) {
        val target = fragment
        target.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
        target.reservingLoading = false
        target.refreshButtons(activity, classModel)
        target.enableControls()
        target.logEvent("reserve: success")
        target.logScreenEvent("class_try_reserve")
        // The callback runs last, so it sees the buttons already refreshed; it receives
        // response.data, which its type allows to be null.
        onSuccessAction.invoke(response.data)
    }
}
