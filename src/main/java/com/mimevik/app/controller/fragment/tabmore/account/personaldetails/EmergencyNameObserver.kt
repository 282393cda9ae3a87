/*
 * Routes one LiveData value by the kind fixed at construction: kind 0 writes it as text into the
 * emergencyName view, and any other kind shows the cant_decode_image error toast and ignores the
 * value.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import app.shared.SharedUtils

@Suppress("UNCHECKED_CAST")
class EmergencyNameObserver(
    private val fragment: MoreTabPersonalDetailsFragment,
    private val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (fragment.findCachedViewById(R.id.emergencyName) as TextView?)?.text = value as String?
            else -> {
                // The toast is skipped when the fragment is detached and has no context.
                fragment.context?.let {
                    SharedUtils.showErrorToastFromResource(it, R.string.cant_decode_image).show()
                }
            }
        }
    }
}
