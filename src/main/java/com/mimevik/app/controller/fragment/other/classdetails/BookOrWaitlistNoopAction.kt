/*
 * Does nothing when invoked, for callers that need a function value.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal object BookOrWaitlistNoopAction : Function0<Unit> {
    override fun invoke() {}
}
