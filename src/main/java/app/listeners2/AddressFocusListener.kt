/*
 * Handles focus on address fields by kind. Kind 0 works on an o_2 view directly, and every other
 * kind casts target and passes it with the focus flag to AddressFormInput.c.
 */
package app.listeners2

import android.view.View
import android.widget.LinearLayout
import com.adyen.checkout.card.ui.AddressFormInput
import app.listeners2.a_2
import app.listeners2.o_2
import app.listeners2.q_2

class AddressFocusListener(val target: LinearLayout, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                // A null B or null b leaves validation null, so losing focus sets no error. Only
                // an a_2 validation carries the resource id that is read below.
                val outputData = (componentView.getComponent() as a_2).B as q_2?
                val validation: w3.b_2? = outputData?.b?.b
                val binding = componentView.c
                if (hasFocus) {
                    binding.h.setError(null)
                } else if (validation is w3.b_2.a_2) {
                    binding.h.setError(componentView.b.getString(validation.a))
                }
            }
            else -> AddressFormInput.c(target as AddressFormInput, hasFocus)
        }
    }
}
