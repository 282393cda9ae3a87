/*
 * Walks a shared instructor iterator one rating dialog at a time. Once the iterator is exhausted,
 * it hands the values it received to addRating.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.controller.dialog.RateInstructorDialog
import com.mimevik.app.model.InstructorModel

internal class RateNextInstructorAction(private val activity: Activity, private val ff: ClassDetailsFragment, private val instructors: Iterator<InstructorModel>,
) : Function3<Int?, Int?, String?, Unit> {
    override fun invoke(p1: Int?, p2: Int?, p3: String?) {
        // If the iterator is empty on the first call, the call's own arguments go straight to
        // addRating.
        if (!instructors.hasNext()) {
            ff.addRating(p1, p2, p3)
        } else {
            val instructor = instructors.next()
            // The follow-up shares the same iterator, so each instructor is shown once.
            val onSuccess = RateNextInstructorAction(activity, ff, instructors)
            RateInstructorDialog(activity, instructor, InstructorRatingListener(activity, ff, onSuccess), RateDialogTrack(ff)).show()
        }
    }
}
