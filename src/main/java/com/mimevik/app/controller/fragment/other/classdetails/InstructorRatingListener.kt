package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.os.Bundle

import androidx.core.view.m2

import com.mimevik.app.controller.dialog.RateInstructorDialog
import com.mimevik.app.model.InstructorModel

/**
 * Rating listener for the rate instructor dialog.
 */
class InstructorRatingListener(private val activity: Activity, private val fragment: ClassDetailsFragment,
                               private val callback: (gymId: Int?, instructorId:
           Int?, classId: String?) -> Unit) : RateInstructorDialog.RateInstructorListener {
    /**
     * Thumbs up submits the value "like". The tap event is sent with an empty bundle in every
     * case.
     */
    override fun onThumbsUp(instructor: InstructorModel, dialog: RateInstructorDialog) {
        val event = Bundle()
        fragment.submitRating(instructor.id, "like", dialog, callback)
        m2.h0(activity, "app_event_tap_rate_trainer_button", event)
    }

    /**
     * The heart choice submits the value "heart".
     */
    override fun onHeart(instructor: InstructorModel, dialog: RateInstructorDialog) {
        val event = Bundle()
        fragment.submitRating(instructor.id, "heart", dialog, callback)
        m2.h0(activity, "app_event_tap_rate_trainer_button", event)
    }

    /**
     * Declining still submits a rating, with the value "ignored", rather than skipping the call.
     */
    override fun onRatherNot(instructor: InstructorModel, dialog: RateInstructorDialog) {
        val event = Bundle()
        fragment.submitRating(instructor.id, "ignored", dialog, callback)
        m2.h0(activity, "app_event_tap_rate_trainer_button", event)
    }
}
