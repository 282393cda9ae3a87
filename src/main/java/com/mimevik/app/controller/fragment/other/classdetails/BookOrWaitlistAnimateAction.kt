/*
 * Runs the fragment's container animation each time it is invoked.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class BookOrWaitlistAnimateAction(
    private val ff: ClassDetailsFragment,
) : Function0<Unit> {
    override fun invoke() {
        ff.animateContainers()
    }
}
