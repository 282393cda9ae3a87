/*
 * Prepares a compact trainer view for a LinearLayout parent: full width, content height, and
 * clipping turned off so children may draw past its padding and bounds.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.widget.LinearLayout
import com.mimevik.app.ui.CompactTrainerView

internal object SetupInstructors1 : (CompactTrainerView) -> Unit {
  override fun invoke(compactInstructor: CompactTrainerView) {
    compactInstructor.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT)
    compactInstructor.clipToPadding = false
    compactInstructor.clipChildren = false
  }
}
