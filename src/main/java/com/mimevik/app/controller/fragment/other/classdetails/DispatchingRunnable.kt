/*
 * Runs one of two deferred actions chosen by kind. For 0, it treats the callbacks object as a
 * ClassDetailsFragment and the parameter as an Activity and resizes the bottom padding view. Any
 * other kind treats them as a JobInfoSchedulerService and its JobParameters and reports the job
 * finished without rescheduling.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.app.job.JobParameters
import android.content.ComponentCallbacks
import android.view.View
import android.widget.LinearLayout
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.AppUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

class DispatchingRunnable(
    private val fragment: ComponentCallbacks,
    private val parameter: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // Pads the bottom of the content by the height of the sticky container
            0 -> {
                // A fragment or parameter of the wrong type makes these casts throw
                // ClassCastException.
                val target = fragment as ClassDetailsFragment
                val activity = parameter as Activity
                val paddingView = target.view?.findViewById<View>(R.id.paddingBottomView)
                if (paddingView != null) {
                    val params = target.requireView().findViewById<View>(R.id.paddingBottomView).layoutParams
                    val padding = AppUtils.dpToPx(activity, 16)
                    val stickyHeight =
                        target.requireView().findViewById<LinearLayout>(R.id.stickyContainer)?.height ?: 0
                    // Suppose 16dp converts to 48px and the sticky container is 120px tall: the
                    // height becomes 168px. A missing sticky container counts as 0.
                    params.height = padding + stickyHeight
                    paddingView.layoutParams = params
                }
            }
            else -> {
                (fragment as JobInfoSchedulerService).jobFinished(parameter as JobParameters, false)
            }
        }
    }
}
