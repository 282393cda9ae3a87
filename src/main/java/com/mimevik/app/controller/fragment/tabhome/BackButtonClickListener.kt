/*
 * Click listener that sends a tap to the activity's back handling; the type 0 branch and every
 * other type both call onBackPressed.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.view.View
import androidx.fragment.app.FragmentActivity

class BackButtonClickListener(private val activity: FragmentActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                activity.onBackPressed()
            }
            else -> {
                activity.onBackPressed()
            }
        }
    }
}
