/*
 * Routes one LiveData value by the kind fixed at construction: kind 0 sets it as the
 * emergencyPhone text, and any other kind reads it as an Int visibility for dateOfBirthContainer.
 * Both branches do nothing when the view lookup returns null.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

@Suppress("UNCHECKED_CAST")
class EmergencyPhoneObserver(
    private val fragment: MoreTabPersonalDetailsFragment,
    private val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (fragment.findCachedViewById(R.id.emergencyPhone) as TextView?)?.text = value as String?
            else -> {
                // Any other kind expects an Int here, such as View.GONE, and a String value would
                // fail this cast.
                val visibility = value as Int?
                (fragment.findCachedViewById(R.id.dateOfBirthContainer) as LinearLayout?)
                    ?.let { lv -> lv.visibility = visibility!! }
            }
        }
    }
}
