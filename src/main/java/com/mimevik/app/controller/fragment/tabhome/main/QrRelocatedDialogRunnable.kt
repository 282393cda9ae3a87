package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.QrCodeRelocatedDialog

/**
 * Kind 0 shows the relocated QR dialog; any other kind calls goToPenalty on HomeActivity with
 * the header source tag.
 */
class QrRelocatedDialogRunnable(val fragment: HomeTabMainFragment, val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val contextIfNotNull = fragment.requireContext()
        val callback = QrRelocatedDialogAction(fragment)
        QrCodeRelocatedDialog(contextIfNotNull, callback).show()
      }
      else -> {
        (fragment.activity as HomeActivity).goToPenalty("home_screen_header")
      }
    }
  }
}
