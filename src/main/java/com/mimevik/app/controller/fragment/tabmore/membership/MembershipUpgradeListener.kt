package com.mimevik.app.controller.fragment.tabmore.membership

import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormMainFragment
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.storage.constant.UserStorage

/**
 * Membership upgrade button listener for the membership screen: opens the upgrade form, telling it
 * whether the stored user is a member in good standing.
 */
class MembershipUpgradeListener(private val fragment: MoreTabMembershipFragment) :
    MembershipUpgradeButton.MembershipUpgradeListener {
    override fun onUpgradeClicked() {
        val user = fragment.context?.let { UserStorage.loadUser(it) }
        val isMember = user?.membership?.status == MembershipModel.Status.MEMBER_STATUS_OK
        fragment.startFragment(UpgradeFormMainFragment.newInstance(isMember = isMember))
    }
}
