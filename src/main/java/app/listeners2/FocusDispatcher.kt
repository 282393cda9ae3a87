/*
 * Kinds 0 to 2 go to component views, which set or reset a field error. Kinds 3 and 4 go to the
 * checkout and billing address view models, and any other kind goes to q3_2.b. Kinds 0 and 1 act
 * only on an a_2 validation, while kind 2 treats every non-null result except b_3 as a_2. From
 * kind 3 up, the handler also receives the focused view, not just the flag.
 */
package app.listeners2

import android.view.View
import com.adyen.checkout.giftcard.GiftCardComponent
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.syvinor.shake.internal.q3_2
import app.listeners2.a_2
import app.listeners2.o_2
import app.listeners2.q_2

// Dispatches focus changes on [kind] to the captured [target].
class FocusDispatcher(val kind: Int, val target: Any) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                val outputData = (componentView.getComponent() as a_2).B as q_2?
                val validation: w3.b_2? = outputData?.d?.b
                val binding = componentView.c
                if (hasFocus) {
                    binding.j.setError(null)
                } else if (validation is w3.b_2.a_2) {
                    binding.j.setError(componentView.b.getString(validation.a))
                }
            }
            1 -> {
                val componentView = target as com.adyen.checkout.giftcard.g
                val outputData = (componentView.getComponent() as GiftCardComponent).B as com.adyen.checkout.giftcard.f_2?
                val validation: w3.b_2? = outputData?.b?.b
                val binding = componentView.c
                if (hasFocus) {
                    binding.e.setError(null)
                } else if (validation is w3.b_2.a_2) {
                    binding.e.setError(componentView.b.getString(validation.a))
                }
            }
            2 -> {
                val componentView = target as x4.f_2
                val outputData = (componentView.getComponent() as x4.b_2).B as x4.e_2?
                val validation: w3.b_2? = if (outputData != null) outputData.b.b else null
                if (hasFocus) {
                    componentView.e.setError(null)
                } else if (validation != null && validation !is w3.b_2.b_3) {
                    componentView.e.setError(componentView.b.getString((validation as w3.b_2.a_2).a))
                }
            }
            3 -> CheckoutFragmentViewModel.onFieldFocusChanged(target as CheckoutFragmentViewModel, view, hasFocus)
            4 -> CreateUpdateBillingAddressViewModel.onFieldFocusChanged(target as CreateUpdateBillingAddressViewModel, view, hasFocus)
            else -> q3_2.b(target as q3_2, view, hasFocus)
        }
    }
}
