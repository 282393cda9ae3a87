/*
 * Forwards a checkbox's checked state to one of two owners, chosen by kind. Kind 0 passes it to
 * onTancCsChanges on the parent view model of an UpgradeFormVODRequestPagerFragment. Any other
 * value enables or disables the joinButton in a ChallengeTabChallengeDetailsFragment's view.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.widget.CompoundButton

import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabchallenge.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton

// Shared checkbox listener; [kind] selects which fragment reacts to the change.
class VodCheckedChangeListener(private val owner: BackableNamedFragment, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // The owner's type must match the kind. A mismatch throws ClassCastException on
                // the first change, not at construction.
                val fragment = owner as UpgradeFormVODRequestPagerFragment
                (fragment.getParentViewModel() as? UpgradeFormMainVODViewModel)?.onTancCsChanges(isChecked)
            }
            else -> {
                val fragment = owner as ChallengeTabChallengeDetailsFragment
                // Nothing happens if the fragment's view is gone or has no joinButton.
                fragment.view?.findViewById<AnimatedButton>(R.id.joinButton)?.isEnabled = isChecked
            }
        }
    }
}
