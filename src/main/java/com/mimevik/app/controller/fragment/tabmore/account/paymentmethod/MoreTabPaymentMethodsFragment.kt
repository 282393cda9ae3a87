/*
 * Shows the user's saved payment methods and lets them delete cards in an edit mode. onCreateView
 * builds MoreTabPaymentMethodsViewModel through a factory, binds its LiveData to the loader,
 * adapter, edit button and empty view, and starts the fetch. onViewCreated wires up the toolbar,
 * the list and the edit toggle. The adapter's delete callback goes back to the view model, and the
 * updated card list flows back into the adapter.
 */
package com.mimevik.app.controller.fragment.tabmore.account.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.PaymentMethodAdapter
import com.mimevik.app.controller.dialog.choosecountry.ChooseCountryObserver
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginemail.ObserverDispatcher
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import kotlinx.android.synthetic.main.fragment_more_tab_my_payment_methods.*
import observers.FragmentObserver
import extensions.setOnClickAction

class MoreTabPaymentMethodsFragment:
    BackableNamedFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Stays null when no activity or application is attached at onCreateView, and then deletes
     * from the adapter do nothing.
     */
    var viewModel: MoreTabPaymentMethodsViewModel? = null

    private val analyticsScreen = Analytics.Screen.USER_PAYMENT_METHODS

    /**
     * Starts empty; the creditCards observer replaces its data once the fetch returns.
     */
    private val creditCardAdapter = PaymentMethodAdapter(
        data = listOf()
    ) {
        viewModel?.deletePaymentMethods(it)
    }

    override val analyticsName: Analytics.Screen
        get() = analyticsScreen

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val viewModelFactory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // The view model is scoped to this fragment, so it outlives view recreation. Every
            // observer here is tied to the view lifecycle and is dropped with the view.
            viewModel = ViewModelProvider(this, viewModelFactory)[MoreTabPaymentMethodsViewModel::class.java].apply {
                getPaymentMethodsError.observe(viewLifecycleOwner, FragmentObserver(8, this@MoreTabPaymentMethodsFragment))
                // Reaches the error handler only while an activity is attached and the event is
                // non-null.
                deletePaymentMethodsError.observe(viewLifecycleOwner, Observer { error ->
                    activity?.let { activity ->
                        error?.let { VolleyErrorHandler.handleError(activity, it, null, false, false, PaymentMethodsErrorTypeToken().type) }
                    }
                })
                // The count is the number of requests in flight. With two running and one finished
                // it is 1, and the loader stays visible.
                showLoader.observe(viewLifecycleOwner, Observer { count ->
                    if ((count ?: 0) > 0) loader?.show() else loader?.hide()
                })
                // The whole list is swapped and rebound, including after a local delete.
                creditCards.observe(viewLifecycleOwner, Observer { cards ->
                    creditCardAdapter.paymentMethods = cards
                    creditCardAdapter.notifyDataSetChanged()
                })
                btnActionVisibility.observe(viewLifecycleOwner, ChooseCountryObserver(8, this@MoreTabPaymentMethodsFragment))
                emptyViewVisibility.observe(viewLifecycleOwner, ObserverDispatcher(this@MoreTabPaymentMethodsFragment, 10))
                // Runs on every onCreateView, so returning to this screen fetches the cards again.
                getPaymentMethods()
            }
        }
        requireActivity().let {
            val viewModel = ViewModelProvider(it)[HomeActivityViewModel::class.java]
            // The activity-scoped view model signals configuration changes, and each signal
            // recolors the background from the activity theme.
            viewModel.configChanged.observe(viewLifecycleOwner, Observer<Any?> {
                view?.setBackgroundColor(resources.getColor(R.color.colorBackground, activity?.theme))
            })
        }
        return inflater.inflate(R.layout.fragment_more_tab_my_payment_methods, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarTitle?.text = getString(R.string.my_payment_methods)
        backButton?.setOnClickListener(
            OnClickDispatcher(this, 4))
        recyclerViewCreditCards?.let {
            // Index -1 appends the divider after any existing decorations.
            it.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL), -1)
            it.adapter = creditCardAdapter
        }
        btnAction?.text = getString(R.string.edit)
        // Toggles the edit mode in which cards can be deleted
        btnAction?.setOnClickAction {
            // Flips the delete mode: Edit becomes Done while delete buttons are shown, and the
            // full rebind makes every row pick up the new flag.
            val visible = !creditCardAdapter.showDeleteButton
            btnAction?.text = getString(if(visible) R.string.done else R.string.edit)
            creditCardAdapter.showDeleteButton = visible
            creditCardAdapter.notifyDataSetChanged()
        }
    }
}
