/*
 * Applies View visibility constants from LiveData to checkout rows: kind 0 targets the totals
 * layout and any other kind the discount layout. Updates are skipped while the fragment has no
 * view.
 */
package com.mimevik.app.controller.fragment.checkout

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R

class CheckoutTotalsObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as Int?
                fragment.view?.findViewById<LinearLayout>(R.id.totalsView)
                    ?.run { visibility = value!! }
            }
            else -> {
                value as Int?
                fragment.view?.findViewById<LinearLayout>(R.id.discountLayout)
                    ?.run { visibility = value!! }
            }
        }
    }
}
