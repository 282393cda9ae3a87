package app.review

import androidx.room.m_2
import inappreview.ReviewManager
import inappreview.ReviewManagerImpl
import playtasks.OnCompleteListener
import playtasks.ReviewTask

class ReviewCompleteListener(

    val fragment: ReferAFriendFragment,
    reviewManagerImpl: ReviewManagerImpl?,

) : OnCompleteListener {
    val reviewManager: ReviewManager? = reviewManagerImpl

    override fun onComplete(task: ReviewTask) {
        // On failure nothing is launched and reviewInfo is left unchanged, so it may still be
        // uninitialised.
        if (task.isSuccessful) {
            // We got the ReviewInfo object
            fragment.reviewInfo = task.result

            // launch the review flow
            if (fragment.activity != null && reviewManager != null) {
                val flow = fragment.activity?.let {
                    (reviewManager as ReviewManagerImpl).launchReviewFlow(it, fragment.reviewInfo)
                }
                // The activity was checked just above, so flow is expected to be non-null here.
                flow!!.addOnCompleteListener(m_2())
            }
        }
    }
}
