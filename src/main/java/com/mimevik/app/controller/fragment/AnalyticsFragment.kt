package com.mimevik.app.controller.fragment

import android.view.View
import androidx.core.view.m2
import androidx.fragment.app.Fragment
import com.mimevik.app.util.Analytics

abstract class AnalyticsFragment : Fragment() {

    fun name() : String = javaClass.simpleName

    /** The screen this fragment is reported as; null reports nothing. */
    abstract val analyticsName: Analytics.Screen?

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
        analyticsName?.let { trackScreen(it.key) }
    }

    /**
     * The view with [id] in this fragment's view, or null before the view exists (the lookup
     * that kotlinx synthetic view accessors compiled to).
     */
    fun `_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
