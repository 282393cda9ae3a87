/*
 * Click handler that shows PurchasePendingInfoDialog, handing it a callback that calls
 * fragment.trackScreen(); the clicked view plays no part.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.view.View
import com.mimevik.app.controller.dialog.PurchasePendingInfoDialog

internal class SetupPurchaseDetails5(
  private val activity: Activity,
  private val fragment: ClassDetailsFragment
) : (View) -> Unit {
  override fun invoke(view: View) {
    PurchasePendingInfoDialog(activity) { fragment.trackScreen() }.show()
  }
}
