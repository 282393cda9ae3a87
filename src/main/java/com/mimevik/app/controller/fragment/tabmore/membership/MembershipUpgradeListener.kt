package com.mimevik.app.controller.fragment.tabmore.membership

import com.mimevik.app.controller.fragment.other.upgradeform.UpgradeFormMainFragment
import com.mimevik.app.ui.MembershipUpgradeButton

/**
 * Membership upgrade button listener for the membership screen: opens the upgrade form.
 */
class MembershipUpgradeListener(private val fragment: MoreTabMembershipFragment) :
    MembershipUpgradeButton.MembershipUpgradeListener {
    override fun onUpgradeClicked() {
        fragment.startFragment(UpgradeFormMainFragment.newInstance())
    }
}
