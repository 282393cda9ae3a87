/*
 * Lets the user switch one promotional preference, chosen by the PromotionalType passed under the
 * "events" argument. onCreateView creates a fragment-scoped MoreTabNotificationViewModel and
 * observes its error, loader and user LiveData. onViewCreated passes the type to
 * updatePromotionalType, branches on the promotionalType value "events" or "offers", fills the
 * texts, sets the toggle from the loaded preferences and attaches a listener that sends changes
 * through updatePreference. Later user updates re-set the toggle from the matching field, and a
 * missing type sends the screen back.
 */
package notificationpreferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class PromotionalPreferencesFragment : BackableNamedFragment() {
    /**
     * Stays null when onCreateView found no application; every later use goes through ?. so the
     * screen then neither reads nor writes preferences.
     */
    internal var viewModel: MoreTabNotificationViewModel? = null

    override val analyticsName get() = Analytics.Screen.USER_EVENTS_NOTIFICATION_PREFERENCES

    companion object {
        const val NO_VALUE = 0

        /**
         * Which promotional preference the screen edits, passed in the "events" argument.
         */
        enum class PromotionalType {
            EVENTS, OFFERS
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?,
        state: Bundle?,
    ): View? {
        activity?.application?.also { application ->
            val service = VolleySingleton.getInstance(application)
            val resources = resources
            val viewModelFactory = LokaliseAwareViewModelFactory(
                application = application,
                requestQueue = service.requestQueue,
                resources = resources
            )

            viewModel = ViewModelProvider(this, viewModelFactory)
                .get(MoreTabNotificationViewModel::class.java).also { notificationModel ->

                notificationModel.updatePreferenceError.observe(viewLifecycleOwner, Observer {
                    showTip(backgroundResource = R.drawable.error_purple_round, text = R.string.tip_custom_error_title)
                })
                notificationModel.userModel.observe(viewLifecycleOwner, Observer { user ->
                    val userPreferences = user?.preferences
                    // The string value picks the field: "events" reads marketingFromBrand,
                    // "offers" reads marketingThirdParty, and anything else leaves checked null,
                    // shown as off.
                    val checked = when (notificationModel.promotionalType.value) {
                        "events" -> userPreferences?.marketingFromBrand
                        "offers" -> userPreferences?.marketingThirdParty
                        else -> null
                    }
                    // Dropped when no view exists. Assigning isChecked here also runs the listener
                    // from onViewCreated whenever the value actually changes.
                    view?.findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.isChecked = checked ?: false
                })
                notificationModel.showLoader.observe(viewLifecycleOwner, Observer { isLoading ->
                    showLoader(isLoading)
                })
            }
        }
        return inflater.inflate(R.layout.fragment_promotional_notifications, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        // Without a promotional type there is nothing to show, so leave the screen
        (arguments?.getSerializable("events") as PromotionalType?)
            ?.let { viewModel?.updatePromotionalType(it) }
            ?: activity?.onBackPressedDispatcher?.onBackPressed()

        requireView().findViewById<ImageButton>(R.id.backButton)?.let {
            it.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        // These stay empty when the type matches neither branch, and bindPreferences is then never
        // called.
        var title = String()
        var subtitle = String()
        var description = String()
        var preference: Boolean? = null

        // The branch relies on promotionalType already holding the value set by
        // updatePromotionalType just above.
        viewModel?.promotionalType?.also {
            when (it.value) {
                "events" -> {
                    title = getString(R.string.event_notifications_title)
                    subtitle = getString(R.string.marketing_pref_offers_title)
                    description = getString(R.string.marketing_pref_offers_desc)

                    // Uses whatever user the view model already holds; if none has loaded,
                    // preference stays null and the toggle starts off until the userModel observer
                    // sets it.
                    viewModel?.userModel?.value?.preferences?.also { userPreferences ->
                        preference = userPreferences.marketingFromBrand
                    }

                    // Bound before the listener is attached, so the initial checked state sends no
                    // update.
                    bindPreferences(title, subtitle, description, preference)

                    requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.let {
                        it.setOnCheckedChangeListener { _, isChecked ->
                            viewModel?.updatePreference(marketingFromBrand = isChecked)
                        }
                    }
                }
                "offers" -> {
                    title = getString(R.string.offers_notifications_title)
                    subtitle = getString(R.string.marketing_pref_partners_title)
                    description = getString(R.string.marketing_pref_partners_desc)

                    viewModel?.userModel?.value?.preferences?.also { userPreferences ->
                        preference = userPreferences.marketingThirdParty
                    }

                    bindPreferences(title, subtitle, description, preference)

                    requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.let {
                        // This branch sends the change as shareDetails.
                        it.setOnCheckedChangeListener { _, isChecked ->
                            viewModel?.updatePreference(shareDetails = isChecked)
                        }
                    }
                }
            }
        }
    }

    /**
     * requireView throws once the view is gone, and the two promotional TextViews have no null
     * check, so they must exist in the layout.
     */
    fun bindPreferences(title: String, subtitle: String, description: String, preference: Boolean?) {
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.text = title
        }

        requireView().findViewById<TextView>(R.id.promotionalTitle).let {
            it.text = subtitle
        }

        requireView().findViewById<TextView>(R.id.promotionalDescription).let {
            it.text = description
        }

        requireView().findViewById<SwitchCompat>(R.id.promotionalNotificationToggle)?.let {
            it.isChecked = preference ?: false
        }
    }

    /**
     * The loader follows the running-request count: shown while a request runs.
     */
    private fun showLoader(count: Int?) {
        if ((count ?: 0) > 0) loader?.show() else loader?.hide()
    }
}
