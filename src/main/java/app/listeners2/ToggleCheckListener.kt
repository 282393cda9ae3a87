/*
 * Switch changes cast target to one of two fragments. A null viewModel drops the change silently.
 */
package app.listeners2

import android.os.Bundle
import android.widget.CompoundButton
import androidx.core.view.m2
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import notificationpreferences.PromotionalPreferencesFragment

/**
 * Kind 2 updates the billing address default flag. Every other kind updates the offers preference.
 */
class ToggleCheckListener(val kind: Int, val target: Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            2 -> {
                val fragment = target as CreateUpdateBillingAddressFragment
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    // Unlike the offers branch, this branch passes no event to m2.h0.
                    viewModel.setIsDefault(isChecked)
                }
            }
            else -> {
                val fragment = target as PromotionalPreferencesFragment
                val activity = fragment.requireActivity()
                val bundle = Bundle()
                // Turning the switch on, for example, sends toggle "true" under the offers event
                // name, and the saved field is shareDetails. requireActivity throws if the
                // fragment is not attached.
                bundle.putString("toggle", isChecked.toString())
                m2.h0(activity, "app_event_offers_notification_permission_enable", bundle)
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    viewModel.updatePreference(shareDetails = isChecked)
                }
            }
        }
    }
}
