/*
 * Confirms attendance for the fragment's current booking. It locks the swipe control and shows the
 * loading bar, then queues an attend request whose success goes to ClassDetailsResponseListener
 * and whose failure goes to AttendClassErrorListener.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.LoadingBar
import com.ncorti.slidetoact.SlideToActView

internal class ClassConfirmationBooking(
    private val fragment: ClassDetailsFragment
) : () -> Unit {

    override fun invoke() {
        // Locking the swipe keeps it from being slid again while the request runs; each view step
        // is skipped if the fragment has no view.
        fragment.view?.findViewById<SlideToActView>(R.id.swipeButton)?.run {
            this.isLocked = true
        }
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.run {
            this.show()
        }
        (fragment.activity as? ParentAppCompatActivity)?.let { ctx ->
            val queue = ctx.requestQueue
            // A class with no booking sends the id -1.
            val request = WebServiceManager.getApis()
                .getBooking()
                .attend(
                    ctx,
                    fragment.classModel?.booking?.id ?: -1,
                    ClassDetailsResponseListener(0, fragment) as Response.Listener<ApiResponse<Boolean>>,
                    AttendClassErrorListener(fragment, ctx)
                )
            queue.add(request)
            // Tagging with the fragment's name lets the Volley queue cancel this request by that
            // tag.
            request.setTag(fragment.name())
        }
    }
}
