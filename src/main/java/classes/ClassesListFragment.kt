/*
 * Wires a penalty view model, scoped to this fragment, to the penalty layout. onViewCreated builds
 * the model, binds each LiveData either to a view or to a shared observer class that takes a
 * numeric action, hooks up the rules chevron and pull-to-refresh, and then asks for the penalty.
 * Data moves one way: from updatePenalty, through the model's LiveData, into the views. The
 * showLoader value ends both the loader and the refresh spinner. Everything past the toolbar setup
 * needs a hosting activity.
 */
package classes

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.listeners.DispatchingClickListener
import app.listeners.ObserverDispatcher
import com.mimevik.app.controller.activity.checkout.ConfirmationCheckedListener
import com.mimevik.app.controller.dialog.SwitchingObserver
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher as TextObserverDispatcher
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import observers.FragmentObserver

/**
 * The penalty screen of the More tab (reached through HomeActivity.goToPenalty): unattended
 * classes of the rolling window, the penalty's days left and dates, the unattended classes list
 * and the penalty rules, which a tap on their header folds in and out. The penalty is fetched
 * again on open and on pull to refresh.
 */
class ClassesListFragment : BackableNamedFragment() {

    companion object {
        /** The DispatchingClickListener action that falls to its penalty-rules branch. */
        const val defaultValue: Int = 6
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.MORE_PENALTY

    /**
     * Set once onViewCreated has built the model. It stays null when no activity is attached,
     * because that method returns before the assignment.
     */
    private var viewModel: MoreTabPenaltyViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_more_tab_penalty, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both toolbar lookups are null-safe, so a layout without a title or back button just
        // skips that step. Back goes through the dispatcher, so any registered back callbacks run
        // first.
        view.findViewById<TextView?>(R.id.toolbarTitle)?.text = getString(R.string.penalty_title)
        view.findViewById<ImageButton?>(R.id.backButton)?.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

        // Without an activity there is no Application for the factory, so nothing below runs: no
        // observers, no listeners and no fetch.
        val application: Application = activity?.application ?: return
        val requestQueue = VolleySingleton.getInstance(application).requestQueue
        // The model is scoped to this fragment, so it and its last values outlive a view
        // recreation. The factory hands it the application, the shared Volley queue and the
        // resources.
        val model = ViewModelProvider(
            this, LokaliseAwareViewModelFactory(application, requestQueue, resources)
        ).get(MoreTabPenaltyViewModel::class.java)
        viewModel = model

        // Every observer is bound to viewLifecycleOwner. Each one is dropped when the view is
        // destroyed, and a fresh set is attached on the next onViewCreated instead of piling up.
        model.unattended.observe(viewLifecycleOwner, SwitchingObserver(14, this))
        // A theme change repaints the screen's background.
        ViewModelProvider(requireActivity())[HomeActivityViewModel::class.java].configChanged.observe(viewLifecycleOwner, LoaderObserver(14, this))
        model.unattendedTextValue.observe(viewLifecycleOwner, TextObserverDispatcher(this, 17))
        model.textColor.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.unattendedValue)?.setTextColor(it)
        }
        model.daysRemainingContainerVisibility.observe(viewLifecycleOwner, FragmentObserver(13, this))
        model.penaltyDaysLeft.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.daysRemainingValue)?.text = it.toString()
        }
        model.startOnText.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.startOnValue)?.text = it
        }
        model.endOnText.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.endOnValue)?.text = it
        }
        model.classList.observe(viewLifecycleOwner, ConfirmationCheckedListener(7, this, application))
        model.classesContainerVisibility.observe(viewLifecycleOwner) {
            view.findViewById<LinearLayout>(R.id.classesContainer)?.visibility = it
        }
        model.penaltySettings.observe(viewLifecycleOwner, ChooseCountryObserver(14, this))
        model.updatePenaltyError.observe(viewLifecycleOwner, ObserverDispatcher(16, this))
        // Any value above 0 keeps the loader up, and 0 or null hides it. For example, 2 shows the
        // loader and a later 0 hides it.
        model.showLoader.observe(viewLifecycleOwner) { count ->
            if ((count ?: 0) > 0) loader?.show() else {
                loader?.hide()
                // This is the only place the pull-to-refresh spinner is stopped. A refresh
                // therefore ends when showLoader drops to 0 or null, not when updatePenalty
                // returns.
                view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
            }
        }

        // The lookup is null-safe, so a layout without the chevron has no way to fold the rules.
        view.findViewById<ImageButton>(R.id.penaltyRulesChevron)
            ?.setOnClickListener(DispatchingClickListener(defaultValue, this))
        // A pull reruns the same fetch. Its results come back through the observers above, not
        // through this listener.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.setOnRefreshListener {
            model.updatePenalty()
        }
        // The first fetch runs only after every observer is attached, so its results reach the
        // views wired above.
        model.updatePenalty()
    }
}
