/*
 * On a tap on an instructor, passes app_event_tap_next_classes_by and the instructor's name to
 * m2.h0 when an activity is attached. It then hands the instructor to onInstructorSelected.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.model.InstructorModel

internal class QuickSearchInstructorAction(
    private val fragment: HomeTabMainFragment,
    private val instructor: InstructorModel
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val activity: FragmentActivity? = fragment.activity
        if (activity != null) {
            // name() is written under both instructor_name and value.
            val bundle = Bundle()
            bundle.putString("instructor_name", instructor.name())
            bundle.putString("value", instructor.name())
            m2.h0(
                activity,
                "app_event_tap_next_classes_by",
                bundle
            )
        }
        // Runs even without an activity, so the selection never depends on the m2.h0 call.
        fragment.onInstructorSelected(instructor)
    }
}
