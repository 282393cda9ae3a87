/*
 * Kinds 0 and 1 show an InfoDialog of the same type, with BookingLimitDialogAction or
 * SingaporeReopeningDialogAction as its callback; any other kind selects the ACTIVITY tab on
 * HomeActivity.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.InfoDialog
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

class HomeTabDialogRunnable(val fragment: HomeTabMainFragment, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val requireContext = fragment.requireContext()
        val _callback = BookingLimitDialogAction(fragment)
        InfoDialog(0, requireContext, _callback).show()
      }
      1 -> {
        val requireContext = fragment.requireContext()
        val _callback = SingaporeReopeningDialogAction(fragment)
        InfoDialog(1, requireContext, _callback).show()
      }
      else -> {
        val activity = fragment.activity
        (activity as HomeActivity).selectTab(FragmentHistoryManagerWithHomeTabs.Tab.ACTIVITY, false)
      }
    }
  }
}
