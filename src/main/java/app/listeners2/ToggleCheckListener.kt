package app.listeners2

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.m2
import com.adyen.checkout.bcmc.BcmcComponent
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import app.listeners2.a_2
import app.listeners2.o_2
import notificationpreferences.PromotionalPreferencesFragment

/**
 * Kind 0 updates a component's input, kind 1 a Bcmc input, kind 2 the billing address default
 * flag. Every other kind updates the offers preference.
 */
class ToggleCheckListener(val kind: Int, val target: Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                (componentView.getComponent() as a_2).F.f = isChecked
                val errorView: View = componentView.c.l
                // The error view stays visible while unchecked, and h() then re-evaluates the
                // input.
                errorView.visibility = if (isChecked) View.GONE else View.VISIBLE
                componentView.h()
            }
            1 -> {
                val componentView = target as com.adyen.checkout.bcmc.l_2
                // The view's own input object is changed in place and the same object is then
                // handed to the component.
                componentView.k.d = isChecked
                (componentView.getComponent() as BcmcComponent).D(componentView.k)
            }
            2 -> {
                val fragment = target as CreateUpdateBillingAddressFragment
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    // If the view model is not set, the toggle changes nothing in it.
                    viewModel.setIsDefault(isChecked)
                }
            }
            else -> {
                val fragment = target as PromotionalPreferencesFragment
                val activity = fragment.requireActivity()
                val bundle = Bundle()
                bundle.putString("toggle", isChecked.toString())
                // The event is logged before the view model is checked, so it fires even when no
                // preference is saved.
                m2.h0(activity, "app_event_offers_notification_permission_enable", bundle)
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    viewModel.updatePreference(shareDetails = isChecked)
                }
            }
        }
    }
}
