/*
 * Reacts to a checkbox by kind. Kind 0 writes the flag into an o_2 component's F and toggles an
 * error view. Any other kind passes an event to m2.h0 and saves the events preference on a
 * PromotionalPreferencesFragment.
 */
package app.listeners2

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.m2
import app.listeners2.a_2
import app.listeners2.o_2
import notificationpreferences.PromotionalPreferencesFragment

class CheckedChangeListener(val kind: Int, val target: Any) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val componentView = target as o_2
                (componentView.getComponent() as a_2).F.e = isChecked
                val errorView: View = componentView.c.m
                // Checked uses GONE, so the view takes no layout space. h() runs only after both
                // the flag and the visibility are set.
                errorView.visibility = if (isChecked) View.GONE else View.VISIBLE
                componentView.h()
            }
            else -> {
                val fragment = target as PromotionalPreferencesFragment
                val activity = fragment.requireActivity()
                val bundle = Bundle()
                // The value is "true" or "false". The event goes out even when viewModel is null,
                // and requireActivity throws if the fragment has no activity.
                bundle.putString("toggle", isChecked.toString())
                m2.h0(activity, "app_event_events_notification_permission_enable", bundle)
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    viewModel.updatePreference(events = isChecked)
                }
            }
        }
    }
}
