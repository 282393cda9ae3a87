/*
 * Holds navigation and loader state for the feedback category selection screen. The screen
 * observes the two exposed values, and they change only through doneNavigation.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.app.Application
import android.content.res.Resources

import com.android.volley.RequestQueue

import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

class MoreTabSendFeedbackSelectionViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    companion object {
        private const val FEEDBACK_CHAR_MAXIMUM = 500
    }

    /**
     * Starts false; it is only ever set back to false here, through doneNavigation.
     */
    private val _navigateToThanksScreen = MutableLiveValue<Boolean>().apply { value = false }
    val navigateToThanksScreen: ObservableLiveData<Boolean> = _navigateToThanksScreen

    /**
     * Starts at zero and is never changed in this class.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    val showLoader: ObservableLiveData<Int> = _showLoader

    /**
     * Resetting to false means that observing the value again does not repeat the move to the
     * thanks screen.
     */
    fun doneNavigation() {
        _navigateToThanksScreen.value = false
    }

}
