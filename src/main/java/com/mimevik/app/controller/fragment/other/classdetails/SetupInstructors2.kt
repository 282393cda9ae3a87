/*
 * Answers a rating request by opening RateInstructorDialog for that instructor. The dialog gets an
 * InstructorRatingListener built around fragment::addRating and a RateDialogTrack for the
 * fragment.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.controller.dialog.RateInstructorDialog
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.InstructorRatingView

internal class SetupInstructors2(
  private val activity: Activity,
  private val fragment: ClassDetailsFragment
) : InstructorRatingView.InstructorRatingListener {
  override fun rateInstructor(instructorModel: InstructorModel) {
    RateInstructorDialog(activity,
        instructorModel,
        InstructorRatingListener(activity, fragment, fragment::addRating),
        RateDialogTrack(fragment)).show()
  }
}
