/*
 * Dispatches a click to one of several screens, chosen by an integer kind fixed at construction.
 * The stored target is cast to the class that kind expects. Kind 3 reveals a title container
 * inside a delayed transition. Kinds 4 and 5 each open a search or feedback fragment whose target
 * is the clicked fragment.
 */
package com.mimevik.app.controller.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.m2
import com.mimevik.app.controller.fragment.tabhome.SolteTiaDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackSelectionFragment
import com.mimevik.app.fitnessfirst.R
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

/**
 * kind selects the branch and the cast of target. Kinds 0, 1 and 2 (InfoDialog) all just dismiss.
 */
class MultiClickListener(
    kind: Int,
    any: Any,
) : View.OnClickListener {

    private val kind = kind
    private val target = any

    override fun onClick(v: View?) {
        // A kind outside 0 to 5 matches no branch, and the click does nothing. A target of the
        // wrong class for its kind throws ClassCastException at click time.
        when (kind) {
            0 -> (target as InfoDialog).run {
                dismiss()
            }
            1 -> (target as InfoDialog).run {
                dismiss()
            }
            2 -> (target as InfoDialog).run {
                dismiss()
            }
            3 -> (target as SolteTiaDetailsFragment).run {
                // If titleTransition is missing, neither visibility change happens. Otherwise both
                // changes are made after beginDelayedTransition, so that transition animates them.
                view?.findViewById<LinearLayout>(R.id.titleTransition)?.also {
                    TransitionManager.beginDelayedTransition(it, AutoTransition())
                    view?.findViewById<LinearLayout>(R.id.titleContainer)?.setVisibility(View.VISIBLE)
                    view?.findViewById<LinearLayout>(R.id.scpwdContainer)?.setVisibility(View.GONE)
                }
            }
            4 -> (target as HomeTabSearchResultFragment).run {
                val fragment = HomeTabSearchFragment()
                fragment.arguments = Bundle().apply {
                    putSerializable("searchType", HomeTabSearchFragment.Companion.SearchType.REFINE_BY_LOCATION)
                    putBoolean("false", false)
                }
                // The results fragment becomes the target with request code 1, and the search
                // fragment opens with the location refinement type.
                fragment.setTargetFragment(this, 1)
                startFragment(fragment)
            }
            5 -> (target as FeedbackSelectionFragment).run {
                // The call runs only while the fragment is attached to an activity. The feedback
                // fragment is started either way.
                activity?.let {
                    m2.h0(it, "app_event_select_feedback_category", Bundle().apply {
                        putString("feedback_category", "bookings_penalties")
                    })
                }
                val fragment = FeedbackFragment()
                fragment.arguments = Bundle().apply {
                    putSerializable("feedbackType", FeedbackFragment.Companion.FeedbackType.REFINE_BY_PENALTIES)
                }
                fragment.setTargetFragment(this, 1)
                startFragment(fragment)
            }
            // Kind 6 (a compact instructor view's click) is not reached: that view belongs to
            // another version.
        }
    }
}
