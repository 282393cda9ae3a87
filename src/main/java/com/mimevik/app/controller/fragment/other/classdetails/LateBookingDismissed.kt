/*
 * Logs dismissal of the late booking warning, then calls the fragment's trackScreen.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class LateBookingDismissed(
    private val fragment: ClassDetailsFragment
) : () -> Unit {

    override fun invoke() {
        fragment.logScreenEvent("class_book_dialog_late_warning_dismissed")
        fragment.trackScreen()
    }
}
