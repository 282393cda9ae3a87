/*
 * Shows the account menu of the more tab. It inflates a list of rows, sets the toolbar title and
 * back button, and opens a separate sub-screen fragment for each row through startFragment. A view
 * model obtained in onCreateView supplies the visibility of the change-password row, and the
 * fragment applies it whenever that LiveData emits. On every resume it passes itself to
 * NoAccountManager with the more-tab title.
 */
package com.mimevik.app.controller.fragment.tabmore.account

import extensions.setOnClickAction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountFragment
import com.mimevik.app.controller.fragment.tabmore.account.mybillingaddress.MoreTabViewBillingAddressesFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class MoreTabAccountFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.MORE_ACCOUNT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view?.findViewById<LinearLayout>(R.id.deleteAccount)?.visibility = View.VISIBLE

        activity?.application?.let {
            // The provider is scoped to this fragment, so the same view model instance is returned
            // across configuration changes. The factory receives the application, the shared
            // Volley request queue and the resources.
            ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(it, VolleySingleton.getInstance(it).requestQueue, resources)
            ).get(MoreTabAccountViewModel::class.java)
                .changePasswordVisibility.observe(viewLifecycleOwner) { visibility ->
                    view?.findViewById<LinearLayout>(R.id.changePassword)?.visibility = visibility
                }
        }

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more_tab_account, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume rather than onCreate, so the call repeats each time this screen
        // becomes active again.
        NoAccountManager.redirectWithTitleRes(this, R.string.more, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.app_more_tab_submenu_account_page_title)
        view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            // Routes through the dispatcher, so any registered back callbacks handle the toolbar
            // button the same way as the system back.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Each row builds a fresh sub-screen fragment on every tap.
        view.findViewById<LinearLayout>(R.id.personalDetails)?.setOnClickAction {
            startFragment(MoreTabPersonalDetailsFragment())
        }
        view.findViewById<LinearLayout>(R.id.billingAddress)?.setOnClickAction {
            startFragment(MoreTabViewBillingAddressesFragment())
        }
        view.findViewById<LinearLayout>(R.id.paymentMethods)?.setOnClickAction {
            startFragment(MoreTabPaymentMethodsFragment())
        }
        view.findViewById<LinearLayout>(R.id.changePassword)?.setOnClickAction {
            startFragment(MoreTabUpdatePasswordFragment())
        }
        view.findViewById<LinearLayout>(R.id.deleteAccount)?.setOnClickAction {
            startFragment(MoreTabDeleteAccountFragment())
        }
    }
}
