/*
 * Pushes checkout LiveData values into the fragment's views, and the constructor's kind picks the
 * branch. Kind 0 sets the subtotal text, 1 enables or disables the book button, and any other kind
 * closes the host activity. Views are looked up on each change, so nothing is updated while the
 * fragment has no view.
 */
package com.mimevik.app.controller.fragment.checkout

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton

class CheckoutButtonObserver(
    private val fragment: CheckoutFragment,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                value as String?
                fragment.view?.findViewById<TextView>(R.id.textSubtotal)
                    ?.run { text = value }
            }
            1 -> {
                value as Boolean?
                fragment.view?.findViewById<AnimatedButton>(R.id.bookButton)
                    ?.run { isEnabled = value!! }
            }
            else -> {
                value as Boolean?
                fragment.activity?.setResult(Activity.RESULT_OK, Intent())
                fragment.activity?.finish()
            }
        }
    }
}
