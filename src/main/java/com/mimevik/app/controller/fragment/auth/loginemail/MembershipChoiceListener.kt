/*
 * Sends the membership picked in the choose-membership dialog to the fragment's view model; if
 * viewModel is null, the choice is dropped.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import com.mimevik.app.controller.dialog.ChooseMembershipDialog
import com.mimevik.app.model.MembershipModel

class MembershipChoiceListener(private val fragment: AuthLoginEmailFragment): ChooseMembershipDialog.MembershipListener {
    override fun onMembershipSelected(membershipModel: MembershipModel?) {
        fragment.viewModel?.onChooseMembershipToUse(membershipModel)
    }
}
