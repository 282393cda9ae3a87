/*
 * Click handler that shows an InfoDialog built with the argument 2 and a callback that calls
 * fragment.trackScreen().
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.view.View
import com.mimevik.app.controller.dialog.InfoDialog

internal class SetupWaitlistSpot1(
  private val activity: Activity,
  private val fragment: ClassDetailsFragment
) : (View) -> Unit {
  override fun invoke(view: View) {
    InfoDialog(2, activity) { fragment.trackScreen() }.show()
  }
}
