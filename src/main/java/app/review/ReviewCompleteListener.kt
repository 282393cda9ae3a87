/*
 * Handles the result of requestReviewFlow. On success it stores the ReviewInfo in the fragment
 * and, if the fragment still has an activity and a manager was given, launches the review flow
 * with it; failed tasks are dropped.
 */
package app.review

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

class ReviewCompleteListener(

    val fragment: ReferAFriendFragment,
    reviewManagerImpl: ReviewManager?,

) : OnCompleteListener<ReviewInfo> {
    val reviewManager: ReviewManager? = reviewManagerImpl

    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            // We got the ReviewInfo object
            fragment.reviewInfo = task.result

            // launch the review flow
            if (fragment.activity != null && reviewManager != null) {
                val flow = fragment.activity?.let {
                    reviewManager.launchReviewFlow(it, fragment.reviewInfo)
                }
                // The empty listener ignores how the review flow ended.
                flow!!.addOnCompleteListener { }
            }
        }
    }
}
