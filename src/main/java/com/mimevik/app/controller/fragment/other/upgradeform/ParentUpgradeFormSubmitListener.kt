/*
 * Click handler that submits the request through the parent view model with the parent tab
 * fragment's classId, which may be null.
 */
package com.mimevik.app.controller.fragment.other.upgradeform

import android.view.View

class ParentUpgradeFormSubmitListener(private val fragment: ParentUpgradeFormRequestFragment) : (View) -> Unit {
  override fun invoke(view: View) {
    fragment.getParentViewModel()?.submitRequest(fragment.parentTabFragment?.classId)
  }
}
