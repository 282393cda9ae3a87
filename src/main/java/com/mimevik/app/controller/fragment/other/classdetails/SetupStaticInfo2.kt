/*
 * Click handler that opens the club details screen for the class's club, resolved from the
 * constructor's model with the activity. The fragment pushes that screen with a forward animation.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.view.View
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.model.ClassModel

internal class SetupStaticInfo2(
  private val activity: Activity,
  private val fragment: ClassDetailsFragment,
  private val model: ClassModel
) : (View) -> Unit {
  override fun invoke(view: View) {
    fragment.startFragment(ClubDetailsFragment.newInstance(model.club(activity)),
        FragmentHistoryManager.Animate.FORWARD)
  }
}
