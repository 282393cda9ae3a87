/*
 * Click handler that opens the club details screen, with a forward animation, for the club of the
 * loaded class.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.view.View
import com.mimevik.app.controller.fragment.other.ClubDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManager

internal class OpenClubClick(
    private val fragment: ClassDetailsFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        // Nothing happens unless the fragment is attached and has a class; the activity is needed
        // because model.club takes it.
        fragment.activity?.let { act ->
            fragment.classModel?.let { model ->
                fragment.startFragment(
                    ClubDetailsFragment.newInstance(model.club(act)),
                    FragmentHistoryManager.Animate.FORWARD
                )
            }
        }
    }
}
