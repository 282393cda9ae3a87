/*
 * Logs a free-booking attempt, with the late-booking popup check for the class in the event text,
 * then logs a screen event.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal class BookForFreeAttemptAction(private val ff: ClassDetailsFragment) : Function1<ClassModel, Unit> {
    override fun invoke(p1: ClassModel) {
        ff.logEvent("bookForFree: try, canIncurPenalty: ${ff.isLateBookingPopupNeeded(p1)}")
        ff.logScreenEvent("class_try_book_for_free")
    }
}
