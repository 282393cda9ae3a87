/*
 * Logs acceptance of the late booking warning, then runs the supplied onAccept action.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class LateBookingAccepted(
    private val fragment: ClassDetailsFragment,
    private val onAccept: () -> Unit
) : () -> Unit {

    override fun invoke() {
        fragment.logScreenEvent("class_book_dialog_late_warning_accepted")
        onAccept()
    }
}
