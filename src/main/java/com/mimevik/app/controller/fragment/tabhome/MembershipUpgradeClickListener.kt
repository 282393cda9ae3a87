package com.mimevik.app.controller.fragment.tabhome

import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormMainFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.MembershipUpgradeButton.MembershipUpgradeListener

/**
 * When the associated button is clicked on the membership upgrade component, a user
 * without an account is redirected by [NoAccountManager]. Otherwise the upgrade form
 * is opened, flagged with whether the membership status is OK.
 * @param fragment The VOD fragment that owns this listener
 * @param user The user making this request, if they are getting upgraded
 */
class MembershipUpgradeClickListener(private val fragment: HomeTabVodUpgradeFragment, private val user: UserModel?) : MembershipUpgradeListener {
    override fun onUpgradeClicked() {
        // The account check comes first, so users without an account never reach the upgrade form.
        if (NoAccountManager.isAccountMissing(fragment)) {
            NoAccountManager.redirectWithTitleRes(
                fragment,
                R.string.class_details,
                true
            )
        } else {
            // A null user, membership or status counts as not a member, so the form opens with
            // isMember false.
            val isMember = user?.membership?.getStatus() == MembershipModel.Status.MEMBER_STATUS_OK
            fragment.startFragment(UpgradeFormMainFragment.newInstance(vod = isMember))
        }
    }
}
