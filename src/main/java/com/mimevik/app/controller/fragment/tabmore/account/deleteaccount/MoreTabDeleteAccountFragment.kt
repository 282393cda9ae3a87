/*
 * Shows the delete-account screen and connects it to MoreTabDeleteAccountViewModel. onCreateView
 * builds the view model and subscribes to its loader count, button state, button label, error and
 * success streams, then inflates the layout. onViewCreated fills the static texts from the view
 * model and wires the back button, the checkbox and the delete button. Tapping delete opens
 * ConfirmDeleteAccountDialog with two callbacks: one starts the request through deleteAccount, and
 * the other calls trackScreen. The nested launch action shows the dialog that reports the deletion
 * as submitted.
 */
package com.mimevik.app.controller.fragment.tabmore.account.deleteaccount

import extensions.setOnClickAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.listeners.ObserverDispatcher
import com.mimevik.app.controller.activity.CheckedChangeDispatcher
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.dialog.confirmdeleteaccount.ConfirmDeleteAccountDialog
import com.mimevik.app.controller.dialog.deleteaccountsubmitted.DeleteAccountSubmittedDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.ViewModelChangeObserver
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import androidx.fragment.app.FragmentActivity

class MoreTabDeleteAccountFragment : BackableNamedFragment() {

    /**
     * Set in onCreateView only when the activity and its application exist. Otherwise it stays
     * null, and the texts read in onViewCreated become null.
     */
    internal var viewModel: MoreTabDeleteAccountViewModel? = null

    private val analyticsScreen: Analytics.Screen
        get() = Analytics.Screen.USER_DELETE_ACCOUNT

    override val analyticsName: Analytics.Screen get() = analyticsScreen

    /**
     * The view model must exist before onViewCreated, because that method reads its text
     * properties. The observers are tied to the view lifecycle. They find the button through view,
     * which is null until this method has returned the inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let {
            // The shared request queue is passed into the factory, so the view model sends its
            // delete request on it.
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(it, requestQueue, resources)
            )[MoreTabDeleteAccountViewModel::class.java]
            viewModel!!.deleteAccountError.observe(viewLifecycleOwner) { error ->
                activity?.let { VolleyErrorHandler.handleError(it, error, null, true, false) }
            }
            viewModel!!.deleteButtonEnabled.observe(viewLifecycleOwner) {
                view?.findViewById<AnimatedButton>(R.id.deleteAccountButton)?.setEnabled(it == true)
            }
            viewModel!!.showLoader.observe(viewLifecycleOwner) {
                // A count above zero means at least one delete request is running. A null count is
                // treated as zero, so the loader is hidden.
                if ((it ?: 0) > 0) loader?.show() else loader?.hide()
            }
            viewModel!!.deleteButtonText.observe(viewLifecycleOwner) {
                view?.findViewById<AnimatedButton>(R.id.deleteAccountButton)?.setText(it)
            }
            viewModel!!.deletedAccountSuccess.observe(viewLifecycleOwner, ViewModelChangeObserver(4, this, viewModel!!))
        }
        val hostingActivity: FragmentActivity = this.requireActivity()
        // The view model is taken from the hosting activity's scope rather than this fragment's,
        // so its configChanged stream is the activity's own.
        ViewModelProvider(hostingActivity).get(HomeActivityViewModel::class.java)
            .configChanged
            .observe(viewLifecycleOwner, ObserverDispatcher(11, this))
        return inflater.inflate(R.layout.fragment_more_tab_delete_account, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.deleteNavigationTitleText
        view.findViewById<TextView>(R.id.deleteAccountTitle)?.text = viewModel?.deleteTitleText
        view.findViewById<TextView>(R.id.deleteAccountText)?.text = viewModel?.deleteBodyText
        view.findViewById<TextView>(R.id.deleteAccountTickText)?.text = viewModel?.deleteCheckboxText
        // Back goes through the activity's back dispatcher, so any registered back callbacks run
        // just as with the system back key.
        view.findViewById<ImageButton>(R.id.backButton)?.setOnClickAction {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        view.findViewById<CheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(CheckedChangeDispatcher(1, this))
        view.findViewById<AnimatedButton>(R.id.deleteAccountButton)?.setOnClickAction {
            // The dialog needs a live activity as its context. If the fragment is detached, the
            // tap does nothing.
            val context = activity
            if (context != null) {
                ConfirmDeleteAccountDialog(context, { viewModel?.deleteAccount() }, { trackScreen() })
                    .show()
            }
        }
    }

    /**
     * Needs no fragment instance: execute receives the activity and uses it as the dialog's
     * context.
     */
    class ShowAccountDeletedLaunchAction : ParentAppCompatActivity.LaunchAction {

        /**
         * Reads the stored country code, the brand code and the grace-duration setting in the same
         * way as the view model's init does. It then shows DeleteAccountSubmittedDialog with an
         * empty callback.
         */
        override fun execute(activity: ParentAppCompatActivity) {
            val context = activity
            val currentCountryCode = UserStorage.loadCountryCode(context)
            val brandCode = context.getString(R.string.brand)
            val graceDuration = SettingManager.getSetting(context, SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT, brandCode, currentCountryCode, null)
            DeleteAccountSubmittedDialog(context, {}).show()
        }
    }
}
