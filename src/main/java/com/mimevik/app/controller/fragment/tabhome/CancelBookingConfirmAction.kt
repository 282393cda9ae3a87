/*
 * Cancels the booking shown in a SolteTiaDetailsFragment. It reads the booking id, shows the
 * loading bar and queues a cancel request. Both the success and the error handler report back to
 * that fragment.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar

internal class CancelBookingConfirmAction(private val fragment: SolteTiaDetailsFragment) : () -> Unit {
	override fun invoke() {
		// If there is no booking or its id is missing, the action does nothing.
		val bookingId = fragment.solteTia?.booking?.id?.toInt() ?: return
		(fragment.activity as? ParentAppCompatActivity)?.let { parent ->
			if (fragment.view?.findViewById<LoadingBar>(R.id.loading)?.loading == 0) {
				fragment.view?.findViewById<LoadingBar>(R.id.loading)?.show()
				val request =
					WebServiceManager.getApis().getBooking().cancel(parent, bookingId, VolleyResponseHandler<ApiResponse<Boolean>>(0, fragment),
						CancelBookingErrorListener(fragment, parent))
				parent.requestQueue.add(request)
				// The fragment's name becomes the request tag, so the queue can cancel the request
				// by that name.
				request.tag = fragment.name()
			}
		}
	}
}
