package com.mimevik.app.controller.fragment.other.classdetails

import androidx.activity.q_2
import gc.e_2
import gc.j_2
import vd.a_2
import vd.b_2
import vd.f_2

class ReviewInfoCompleteListener(
    private val fragment: ClassDetailsFragment,
    reviewManager: f_2?
) : e_2<a_2> {
    private val reviewManager: b_2? = reviewManager

    override fun onComplete(task: j_2<a_2>) {
        val target = fragment
        // Only a successful task stores the review info. On failure, target.reviewInfo stays as it
        // was and no flow is launched.
        if (task.p()) {
            target.reviewInfo = task.l()
            if (target.activity != null) {
                // The review flow starts only when both the activity and the review manager exist.
                if (reviewManager != null) {
                    // Launch the review flow once the review info is available
                    val flowTask = target.activity?.let {
                        (reviewManager as f_2).a(it, target.reviewInfo)
                    }
                    flowTask!!.b(q_2())
                }
            }
        }
    }
}
