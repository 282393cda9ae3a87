/*
 * A click handler that adds the class to the calendar through the fragment's
 * startForCalendarResult; the clicked view is ignored.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import com.mimevik.app.model.ClassModel

internal class SetupActionLayoutAction(private val ff: ClassDetailsFragment, private val classModel: ClassModel) : (View) -> Unit {
    override fun invoke(v: View) = ff.addToCalendar(classModel, ff.startForCalendarResult)
}
