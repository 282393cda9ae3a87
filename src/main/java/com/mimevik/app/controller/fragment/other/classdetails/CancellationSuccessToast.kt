/*
 * Shows the success toast for a cancelled soft booking, using the activity given at construction
 * rather than the fragment's current one.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import app.shared.SharedUtils

internal class CancellationSuccessToast(
    private val activity: FragmentActivity
) : () -> Unit {

    override fun invoke() {
        SharedUtils.showSuccessToastFromResource(activity, R.string.softbooking_cancelled_successfully).show()
    }
}
