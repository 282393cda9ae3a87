package com.mimevik.app.controller.fragment.other.classdetails

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * Receives the result of a review info request. On success it stores the ReviewInfo on the
 * fragment and, when both an activity and a ReviewManager are present, launches the review flow
 * with them.
 */
class ReviewInfoCompleteListener(
    private val fragment: ClassDetailsFragment,
    reviewManager: ReviewManager?
) : OnCompleteListener<ReviewInfo> {
    private val reviewManager: ReviewManager? = reviewManager

    override fun onComplete(task: Task<ReviewInfo>) {
        val target = fragment
        if (task.isSuccessful) {
            // The info is stored even when the flow cannot launch; a failed task changes nothing.
            target.reviewInfo = task.result
            if (target.activity != null) {
                if (reviewManager != null) {
                    // Launch the review flow once the review info is available
                    target.activity?.let { activity ->
                        target.reviewInfo?.let { reviewManager.launchReviewFlow(activity, it) }
                    }
                }
            }
        }
    }
}
