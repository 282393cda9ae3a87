// Stand-in for the Play In-App Review SDK (com.google.android.play:review), which is served only by
// Google's Maven repository and needs the Play Store. Without the store no review flow can be had:
// requestReviewFlow fails, as the SDK's own fails on a device without Play, so no prompt shows.
package com.google.android.play.core.review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewManager internal constructor() {
    fun requestReviewFlow(): Task<ReviewInfo> =
        Tasks.forException(IllegalStateException("The Play Store is not available"))

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> = Tasks.forResult(null)
}
