/*
 * Click handler that opens distance unit settings by pushing a fresh MoreTabDistanceUnitFragment
 * through the owning fragment's startFragment; the clicked view is ignored.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment

internal class DistanceUnitClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.startFragment(MoreTabDistanceUnitFragment())
    }
}
