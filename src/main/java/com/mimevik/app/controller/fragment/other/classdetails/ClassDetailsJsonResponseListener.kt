package com.mimevik.app.controller.fragment.other.classdetails

import callback.SuccessAction
import com.android.volley.Response
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

/**
 * Kind 0 expects a ClassDetailsFragment and a SuccessAction; it is the only kind served (the
 * web-page kind had no JavaScript bridge class in this version). It expected a
 * Ref.ObjectRef and a JSInterface, with payload holding the callback source.
 */
class ClassDetailsJsonResponseListener(
    @JvmField val owner: Any,
    @JvmField val captured: Any,
    @JvmField val payload: String,
    @JvmField val kind: Int
) : Response.Listener<ApiResponse<*>> {
    override fun onResponse(response: ApiResponse<*>) {
        // kind selects which response callback this listener serves
        when (kind) {
            0 -> {
                val fragment = owner as ClassDetailsFragment
                val onSuccessAction = captured as SuccessAction

                (fragment.`_$_findCachedViewById`(R.id.loading) as LoadingBar?)?.dismiss()

                // Controls are re-enabled before the success action runs, then the class is
                // refetched, the cancellation is broadcast and the event is logged.
                fragment.enableControls()

                onSuccessAction.invoke()

                fragment.fetchClass(null)

                fragment.broadcastClassUpdate(
                    null, "classCanceled"
                )

                fragment.logScreenEvent(payload)
            }
        }
    }
}
