/*
 * Click handler that launches ThemeSwitchActivity with an explicit intent built from the hosting
 * activity; taps while the fragment is detached are ignored.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.content.Intent
import android.view.View
import com.mimevik.app.controller.activity.ThemeSwitchActivity

internal class ThemeClickAction(private val fragment: MoreTabMainFragment) : Function1<View, Unit> {

    override fun invoke(view: View) {
        fragment.activity?.let { fragment.startActivity(Intent(it, ThemeSwitchActivity::class.java)) }
    }
}
