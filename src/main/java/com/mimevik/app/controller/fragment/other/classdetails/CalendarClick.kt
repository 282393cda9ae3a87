/*
 * Click handler that, when the fragment has a class loaded, passes it and the fragment's calendar
 * result launcher to l_2.x.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import kotlin.jvm.internal.l_2

internal class CalendarClick(
    private val fragment: ClassDetailsFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        // A tap before classModel is set does nothing.
        fragment.classModel?.let { model ->
            l_2.x(fragment, model, fragment.startForCalendarResult)
        }
    }
}
