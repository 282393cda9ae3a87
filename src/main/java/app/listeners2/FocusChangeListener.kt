/*
 * Each kind pairs a component view type with one validated field. Kind 0 reads c of an o_2
 * component's B, kind 1 reads a of a k3.d_2, and every other kind reads a of a GiftCardComponent's
 * output. The text callbacks in MultiTypeCallback reset the same widgets (c.k, d and c.d), so both
 * typing and regaining focus clear the error.
 */
package app.listeners2

import android.view.View
import com.adyen.checkout.giftcard.GiftCardComponent
import app.listeners2.a_2
import app.listeners2.o_2
import app.listeners2.q_2

// Clears a field's error on focus and shows its validation error when focus is lost.
class FocusChangeListener(val target: y3.a_2, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                val outputData = (componentView.getComponent() as a_2).B as q_2?
                val validation: w3.b_2? = outputData?.c?.b
                val binding = componentView.c
                if (hasFocus) {
                    binding.k.setError(null)
                } else if (validation is w3.b_2.a_2) {
                    binding.k.setError(componentView.b.getString(validation.a))
                }
            }
            1 -> {
                val componentView = target as k3.e_2
                val outputData = (componentView.getComponent() as k3.a_2).B as k3.d_2?
                val validation: w3.b_2? = if (outputData != null) outputData.a.b else null
                if (hasFocus) {
                    componentView.d.setError(null)
                } else if (validation != null && validation !is w3.b_2.b_3) {
                    componentView.d.setError(componentView.b.getString((validation as w3.b_2.a_2).a))
                }
            }
            else -> {
                val componentView = target as com.adyen.checkout.giftcard.g
                val outputData = (componentView.getComponent() as GiftCardComponent).B as com.adyen.checkout.giftcard.f_2?
                val validation: w3.b_2? = outputData?.a?.b
                val binding = componentView.c
                if (hasFocus) {
                    binding.d.setError(null)
                } else if (validation is w3.b_2.a_2) {
                    binding.d.setError(componentView.b.getString(validation.a))
                }
            }
        }
    }
}
