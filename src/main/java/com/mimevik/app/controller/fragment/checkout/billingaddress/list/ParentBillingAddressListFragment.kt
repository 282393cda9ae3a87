/*
 * Shows a billing address list screen and passes the address the user taps to a subclass through
 * `onBillingAddressSelected`. `onCreateView` gets the view model and wires its loader and dataset
 * streams to the adapter before `onViewCreated` reads the toolbar title from it. Taps on rows
 * reach the view model's `onAddressSelected` through the adapter's `selectedPosition`. `onResume`
 * reloads the addresses each time the screen returns.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.mimevik.app.controller.adapter.BillingAddressAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.auth.loginforgotpassword.LoaderObserver
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction

abstract class ParentBillingAddressListFragment<T : ParentBillingAddressListViewModel> : BackableNamedFragment() {
    private var viewModel: T? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.BILLING_ADDRESS_CHOOSE

    abstract val viewModelClass: Class<T>

    abstract fun onBillingAddressSelected(billingAddress: BillingAddressModel)

    abstract val adapter: BillingAddressAdapter

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If there is no activity or application, no view model is created, and every later
        // `viewModel?.` call does nothing.
        activity?.application?.let {
            val queue = VolleySingleton.getInstance(it).requestQueue
            // The provider is scoped to this fragment, so a recreated view gets the same view
            // model instance while the fragment lives.
            val viewModel = ViewModelProvider(this, LokaliseAwareViewModelFactory(it, queue, resources))[viewModelClass]
            viewModel.showLoader.observe(viewLifecycleOwner, LoaderObserver(4, this))
            viewModel.billingAddressDataset.observe(viewLifecycleOwner) { dataset ->
                adapter.addresses = dataset
                // The whole list is replaced, so every row is redrawn, including the one now
                // marked as selected.
                adapter.notifyDataSetChanged()
            }
            // Each clicked position is resolved to its billing address
            // Only a row tap (which raises the selection flag) selects the address.
            adapter.selectedPosition.switchMap { position -> viewModel.onAddressSelected(position) }
                .observe(viewLifecycleOwner) { model ->
                    if (adapter.selectionFlag.value == true) onBillingAddressSelected(model)
                }

            // This runs before `onViewCreated`, which reads `toolbarTitle` through this field.
            this.viewModel = viewModel
        }
        return inflater.inflate(R.layout.fragment_billing_address_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view re-observes `selectedPosition` and receives its last value, so clearing the
        // flag stops that old tap from selecting an address again.
        adapter.selectionFlag.value = false
    }

    final override fun onResume() {
        super.onResume()
        // This also runs after returning from the create screen, so a newly added address appears
        // and the default is preselected again.
        viewModel?.loadBillingAddresses()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle
        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickAction { activity?.onBackPressedDispatcher?.onBackPressed() }
        requireView().findViewById<AnimatedButton>(R.id.addBillingAddressButton)?.setOnClickAction {
            startFragment(CreateUpdateBillingAddressFragment())
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewBillingAddress)?.apply {
            val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            // An index of -1 appends the divider after any existing decorations.
            addItemDecoration(dividerItemDecoration, -1)
            // The label is needed because `adapter` inside `apply` means the RecyclerView's own
            // property.
            adapter = this@ParentBillingAddressListFragment.adapter
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
