/*
 * On decline, clears termsDialog so later terms checks run again, then re-tracks the current
 * screen.
 */
package com.mimevik.app.controller.activity.home

class TermsDeclineCallback(private val activity: HomeActivity) : () -> Unit {
    override fun invoke() {
        activity.termsDialog = null
        activity.trackCurrentScreen()
    }
}
