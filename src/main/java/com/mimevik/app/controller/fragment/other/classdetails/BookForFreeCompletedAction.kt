/*
 * Logs a completed free booking as booked or saved, then may start an in-app review request. It
 * reads the current user from live storage each time it needs a value.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.google.android.play.core.review.ReviewManagerFactory

internal class BookForFreeCompletedAction(
    private val ff: ClassDetailsFragment,
) : Function1<ClassModel, Unit> {
    override fun invoke(p1: ClassModel) {
        ff.logEvent("bookForFree: completed")
        ff.logScreenEvent(if (p1.isHardbookable()) "class_booked" else "class_saved")

        // Each lookup returns early if there is no context or no UserModel. The same happens when
        // isPenalised, isMember or the membership status is null. Only the unattended penalty may
        // be null.
        val penalised = (LiveStorageRegistry.userStorage.getUserLiveData(ff.context ?: return)
            .value as? UserModel)?.isPenalised ?: return
        val penalty = (LiveStorageRegistry.userStorage.getUserLiveData(ff.context ?: return)
            .value as? UserModel)?.penalty?.unattended
        val isMember = (LiveStorageRegistry.userStorage.getUserLiveData(ff.context ?: return)
            .value as? UserModel)?.isMember() ?: return
        val memberStatus = (LiveStorageRegistry.userStorage.getUserLiveData(ff.context ?: return)
            .value as? UserModel)?.membership?.getStatus() ?: return

        // The review flow starts only for an unpenalised member with OK status and an unattended
        // penalty of null or 0. A penalty of 2, for example, skips it.
        if (penalised.not() && isMember && memberStatus == MembershipModel.Status.MEMBER_STATUS_OK && (penalty == null || penalty == 0)) {
            val manager = ff.context?.let { ReviewManagerFactory.create(it) }
            val reviewInfoTask = manager?.requestReviewFlow()
            if (manager != null) {
                // The listener gets the manager so it can act on the finished review request.
                reviewInfoTask?.addOnCompleteListener(ReviewInfoCompleteListener(ff, manager))
            }
        }
    }
}
