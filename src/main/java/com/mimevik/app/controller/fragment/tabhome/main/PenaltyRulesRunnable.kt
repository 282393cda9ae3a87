/*
 * Kind 0 shows PenaltyRulesDialog with its dialog and track callbacks. Any other kind passes an
 * event name to m2.h0 when attached, then shows the profile header's manage-notifications dialog
 * if one exists.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import androidx.core.view.m2
import com.mimevik.app.controller.dialog.PenaltyRulesDialog

class PenaltyRulesRunnable(val fragment: HomeTabMainFragment, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val requireContext = fragment.requireContext()
        val _callback = PenaltyRulesDialogAction(fragment)
        val callback = PenaltyRulesTrackAction(fragment)
        PenaltyRulesDialog(requireContext, _callback, callback).show()
      }
      else -> {
        val activity = fragment.activity
        if (activity != null) {
          m2.h0(activity, "app_event_notification_disabled", Bundle())
        }
        val viewModel = fragment.profileHeaderViewModel
        val dialog = viewModel.mangeNotificationsDialog
        // The dialog still shows when the activity is null; only a missing dialog skips it.
        if (dialog != null) {
          dialog.show()
        }
      }
    }
  }
}
