/*
 * Marks the booked pass as attended. It needs a ParentAppCompatActivity host and a booking id,
 * shows the loading bar and queues an attend request tagged with the fragment's name. Success goes
 * to a MultiResponseListener and errors to a DispatchingErrorListener, and both report to the
 * fragment.
 */
package com.mimevik.app.controller.fragment.tabhome

import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.classdetails.DispatchingErrorListener
import com.mimevik.app.controller.dialog.MultiResponseListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar

internal class PassConfirmAction(private val fragment: SolteTiaDetailsFragment) : () -> Unit {
	override fun invoke() {
		// If either the host or the booking id is missing, the action ends without any request.
		val parent = fragment.activity as? ParentAppCompatActivity ?: return
		val bookingId = fragment.solteTia?.booking?.id?.toInt() ?: return
		// A request is sent only when the loading bar reports 0.
		if (fragment.view?.findViewById<LoadingBar>(R.id.loading)?.loading == 0) {
			fragment.view?.findViewById<LoadingBar>(R.id.loading)?.show()
			val multiResponse = MultiResponseListener(3, fragment)
			val request =
				WebServiceManager.getApis().getBooking().attend(parent, bookingId, multiResponse as Response.Listener<ApiResponse<Boolean>>, DispatchingErrorListener(fragment, parent, 2))
			parent.requestQueue.add(request)
			request.tag = fragment.name()
		}
	}
}
