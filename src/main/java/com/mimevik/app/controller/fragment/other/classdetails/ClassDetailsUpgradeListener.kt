/*
 * Forwards the membership upgrade tap to the fragment's showUpgradeForm, the same form the
 * purchase-pending status button opens.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.ui.MembershipUpgradeButton

/**
 * Membership upgrade button listener for ClassDetailsFragment.
 */
class ClassDetailsUpgradeListener (private val fragment: ClassDetailsFragment) :
        MembershipUpgradeButton.MembershipUpgradeListener {
    override fun onUpgradeClicked() {
        fragment.showUpgradeForm()
    }
}
