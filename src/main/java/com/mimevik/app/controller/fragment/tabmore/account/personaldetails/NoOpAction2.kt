/*
 * Another singleton zero-argument callback that performs no action when invoked.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

internal object NoOpAction2 : () -> Unit {
    override fun invoke(): Unit {}
}
