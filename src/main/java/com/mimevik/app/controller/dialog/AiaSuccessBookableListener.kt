/*
 * Handles taps in the success dialog's session list. A session tap dismisses the dialog and
 * switches the home activity to its ACTIVITY tab. When the current fragment is then a
 * SelteTecFragment, it also selects that fragment's tab 1. Class and SolteTia callbacks do
 * nothing.
 */
package com.mimevik.app.controller.dialog

import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.SessionModel
import seltetec.SelteTecFragment

class AiaSuccessBookableListener(private val dialog: AiaCheckoutSuccessDialog) : BookableAdapter.BookableListener {
    override fun onSessionClick(sessionModel: SessionModel?) {
        dialog.dismiss()
        dialog.homeActivity.selectTab(FragmentHistoryManagerWithHomeTabs.Tab.ACTIVITY, false)
        (dialog.homeActivity.fragmentHistoryManager.currentFragment as? SelteTecFragment)?.selectTab(1)
    }

    override fun onClassSelected(classModel: ClassModel) {
    }

    override fun onClassInfoClick(classModel: ClassModel?) {
    }

    override fun onClassBookClick(classModel: ClassModel) {
    }

    override fun onClassCancelClick(classModel: ClassModel) {
    }

    override fun onSolteTiaClick(solteTiaModel: SolteTiaModel?) {
    }
}
