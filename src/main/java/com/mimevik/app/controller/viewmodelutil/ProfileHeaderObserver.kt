package com.mimevik.app.controller.viewmodelutil

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.HomepageMessageTypeEnum

/**
 * The profile header observers that ProfileHeaderHelper.observeHeader binds next to the shared
 * dispatchers. kind 0 hands a clicked homepage message to the callbacks; the other kinds bind a
 * value into the header views of a BackableNamedFragment.
 */
class ProfileHeaderObserver(val kind: Int, val target: Any) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (target as ProfileHeaderCallbacks).onMessageType(value as HomepageMessageTypeEnum?)
            1 -> (target as BackableNamedFragment).view?.findViewById<View>(R.id.homepageMessages)
                ?.visibility = value as Int
            2 -> (target as BackableNamedFragment).view?.findViewById<View>(R.id.toolbarWithHome)
                ?.visibility = value as Int
            3 -> (target as BackableNamedFragment).view?.findViewById<TextView>(R.id.nonMemberHeaderText)
                ?.text = value as String?
            4 -> (target as BackableNamedFragment).view?.findViewById<TextView>(R.id.memberName)
                ?.text = value as String?
            5 -> (target as BackableNamedFragment).view?.findViewById<TextView>(R.id.memberTier)
                ?.text = value as CharSequence?
            6 -> (target as BackableNamedFragment).view?.findViewById<ImageView>(R.id.memberAvatar)?.let {
                // The value is the avatar address, or the placeholder drawable when there is none.
                Glide.with(it).load(value).into(it)
            }
        }
    }
}
