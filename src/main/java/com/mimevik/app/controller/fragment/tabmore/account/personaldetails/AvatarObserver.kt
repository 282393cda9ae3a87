/*
 * Observer whose branch is fixed at construction by caseIndex. With index 0, the value is a View
 * visibility constant for the membership ID row. With any other index, Glide loads the value into
 * the avatar ImageView as a circle crop, with a person icon as the placeholder.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mimevik.app.fitnessfirst.R

class AvatarObserver(private val fragment: MoreTabPersonalDetailsFragment, private val caseIndex: Int) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            when(caseIndex) {
            0 -> {
        val value =
                value as Int
        val view = fragment.`_$_findCachedViewById`(R.id.membershipIdLayout) as LinearLayout?
        view?.visibility = value
    }
            else -> {
        val context = fragment.activity
        // A detached fragment has no activity, so the image load is skipped.
        if (context != null) {
                val view = fragment.`_$_findCachedViewById`(R.id.imgAvatar) as ImageView?
                if (view != null) {
                    Glide.with(context).load(value).placeholder(R.drawable.icon_person).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(view)
                }
            }
    }
        }
        }
    }
