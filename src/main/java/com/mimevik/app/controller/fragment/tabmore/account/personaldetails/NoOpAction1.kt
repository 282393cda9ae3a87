/*
 * Singleton zero-argument callback whose invoke does nothing.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

internal object NoOpAction1 : () -> Unit {
    override fun invoke(): Unit {}
}
