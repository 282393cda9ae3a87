package com.mimevik.app.controller.fragment

import androidx.core.view.m2
import androidx.fragment.app.Fragment
import com.mimevik.app.util.Analytics

abstract class AnalyticsFragment : Fragment() {

    fun name() : String = javaClass.simpleName

    abstract val analyticsName: Analytics.Screen

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    fun trackScreen(key: String) {
        // Nothing is reported while the fragment has no activity.
        activity?.let {
            m2.i0(it, key, this.name())
        }
    }

    /**
     * Reports analyticsName together with the subclass's class name.
     */
    fun trackScreen() {
        trackScreen(analyticsName.key)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
