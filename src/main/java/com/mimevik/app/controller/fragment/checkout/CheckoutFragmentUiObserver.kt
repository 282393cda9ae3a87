/*
 * Applies checkout LiveData values by the type fixed at construction: 0 sets the discounted
 * price's visibility, 1 sets the book button's label, and any other type ignores the value and
 * starts an animated transition on the root layout.
 */
package com.mimevik.app.controller.fragment.checkout

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton

class CheckoutFragmentUiObserver(@JvmField val fragment: CheckoutFragment, @JvmField val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                (fragment.`_$_findCachedViewById`(R.id.textDiscountedPrice) as TextView?)?.visibility = value as Int
            }
            1 -> {
                (fragment.`_$_findCachedViewById`(R.id.bookButton) as AnimatedButton?)?.text = value as String?
            }
            else -> {
                val layout = fragment.`_$_findCachedViewById`(R.id.constraintLayout) as ConstraintLayout?
                if (layout != null) {
                    val set: TransitionSet = AutoTransition()
                    set.duration = 250L
                    // Records the current layout, then animates it over 250 ms to the layout that
                    // follows the next view changes, so this must run before those changes.
                    TransitionManager.beginDelayedTransition(layout, set)
                }
            }
        }
    }

}
