/*
 * Shows the notification preferences screen: a toolbar title, a back button, a card that opens the
 * system notification settings for this app, and two rows that each open
 * PromotionalPreferencesFragment with EVENTS or OFFERS. onCreateView builds a
 * MoreTabNotificationViewModel for this fragment from a factory given the VolleySingleton request
 * queue, and wires its LiveData to an error tip, the loader and the user preferences.
 * onViewCreated then looks up the inflated views and attaches the click handlers. The view model
 * and its observers are set up only when an application is reachable through the activity.
 */
package notificationpreferences

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.listeners.ObserverDispatcher
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.fitnessfirst.R
import notificationpreferences.PromotionalPreferencesFragment.Companion.PromotionalType
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class NotificationPreferencesFragment : BackableNamedFragment()  {

    override val analyticsName = Analytics.Screen.USER_NOTIFICATION_PREFERENCES

    companion object {
        const val NO_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?,
        state: Bundle?,
    ): View? {
        activity?.application?.also { application ->
            val service = VolleySingleton.getInstance(application)
            val resources = resources
            val factory = LokaliseAwareViewModelFactory(
                application = application,
                requestQueue = service.requestQueue,
                resources = resources
            )

            // Scoped to this fragment, so the view model survives configuration changes of this
            // screen but is not shared with the PromotionalPreferencesFragment it opens, which
            // builds its own.
            val viewModel = ViewModelProvider(this, factory).get(MoreTabNotificationViewModel::class.java)
            // Every emission, whatever its value, shows the same generic error tip.
            viewModel.updatePreferenceError.observe(viewLifecycleOwner, Observer {
                showTip(backgroundResource = R.drawable.error_purple_round, text = R.string.tip_custom_error_title)
            })

            viewModel.showLoader.observe(viewLifecycleOwner, Observer { isLoading ->
                showLoader(isLoading)
            })

            // The user's marketing preferences show as the events and offers On/Off texts.
            viewModel.userModel.observe(viewLifecycleOwner, ObserverDispatcher(15, this))
        }
        // The layout is inflated whether or not the view model was set up, so the screen still
        // appears without its observers.
        return inflater.inflate(R.layout.fragment_more_tab_notifications, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        requireView().findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.text = getString(R.string.notifications_preferences)
        }

        requireView().findViewById<ImageButton>(R.id.backButton)?.let {
            it.setOnClickListener {
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back handling.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        requireView().findViewById<CardView>(R.id.manageNotificationButton)
            .setOnClickListener {
                // Opens the system notification page for this app, which the package name extra
                // identifies.
                startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                )
            }

        requireView().findViewById<ConstraintLayout>(R.id.buttonEventsNotifications)
            .setOnClickListener {
                // Both rows use the "events" key and differ only in the enum value, which
                // PromotionalPreferencesFragment reads to choose its texts and preference field.
                startFragment(PromotionalPreferencesFragment().apply {
                    arguments = bundleOf("events" to PromotionalType.EVENTS)
                })
            }

        requireView().findViewById<ConstraintLayout>(R.id.buttonOffersNotification)
            .setOnClickListener {
                startFragment(PromotionalPreferencesFragment().apply {
                    arguments = bundleOf("events" to PromotionalType.OFFERS)
                })
            }
    }

    /**
     * The loader follows the running-request count: shown while a request runs.
     */
    private fun showLoader(count: Int?) {
        // A null count is treated as 0 and hides the loader, while a count of 2 keeps it shown.
        if ((count ?: 0) > 0) loader?.show() else loader?.hide()
    }
}
