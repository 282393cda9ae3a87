/*
 * Observer whose branch is fixed by caseIndex; it applies an emitted Int visibility to one of two
 * views. Index 0 targets the profile picture container, and any other index targets the
 * edit-personal-details button.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton

class ProfilePictureVisibilityObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        // A null or non-Int value makes this cast throw.
        val value =
                value as Int
        val view: View? = fragment.`_$_findCachedViewById`(R.id.profilePictureContainer) as FrameLayout?
        view?.visibility = value
    }
            else -> {
        val value =
                value as Int
        val view: View? = fragment.`_$_findCachedViewById`(R.id.editPersonalDetailsButton) as AnimatedButton?
        view?.visibility = value
    }
        }
        }
    }
