package com.mimevik.app.controller.fragment.other.classdetails

import java.util.TimerTask

/**
 * A timer task that calls back into ClassDetailsFragment.
 */
class AutoRefreshTask(private val fragment: ClassDetailsFragment) : TimerTask() {
    /**
     * Runs on the Timer's thread, not the main thread.
     */
    override fun run() {
        fragment.bookForFree()
    }
}
