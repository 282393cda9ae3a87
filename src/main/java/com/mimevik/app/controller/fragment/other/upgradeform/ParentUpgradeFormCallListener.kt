/*
 * Click handler that, while the fragment has an activity, calls m2.h0 with a fixed string and an
 * empty bundle, then opens the dialer with the number.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import com.mimevik.app.util.AppUtils

class ParentUpgradeFormCallListener(private val fragment: ParentUpgradeFormCallFragment, val phoneNumber: String?) : (View) -> Unit {
  override fun invoke(view: View) {
    with(fragment.activity ?: return) {
      val args = Bundle()
      m2.h0(this, "app_event_tap_upgrade_form_call_button", args)
      // A null or empty number skips the dialer, but the call above has still run.
      if (phoneNumber != null && phoneNumber.isNotEmpty()) {
        val intent = Intent(Intent.ACTION_DIAL).apply {
          data = Uri.parse("tel:${phoneNumber}")
        }
        AppUtils.startActivitySafely(this, intent)
      }
    }
  }
}
