/*
 * Observer whose branch is fixed by caseIndex. With index 0, it sets the delete-avatar button's
 * visibility from an Int. With any other index, it treats the value as an address string and opens
 * it with an ACTION_VIEW intent through AppUtils.startActivitySafely.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.AppUtils

class DeleteAvatarObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as Int
        val view: View? = fragment.`_$_findCachedViewById`(R.id.btnDeleteAvatar) as ImageButton?
        view?.visibility = value
    }
            else -> {
        val value =
                value as String?
        val activity = fragment.activity
        // If the fragment is detached, there is no activity to start from, so nothing opens.
        if (activity != null) {
                AppUtils.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(value)))
            }
    }
        }
        }
    }
