/*
 * Forwards loading, creating, updating and deleting billing addresses to a shared
 * `BillingAddressViewModel2` delegate. It exposes the delegate's streams through open properties
 * that subclasses can override. It merges the address list and the selected address into display
 * rows that mark the selected entry. A successful load triggers preselection of the default
 * address, which in turn updates the row marks.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.list

import android.app.Application
import android.content.res.Resources
import com.android.volley.VolleyError
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.viewModel.BillingAddressViewModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

abstract class ParentBillingAddressListViewModel(application: Application,
                                                 private val requestQueue: RequestQueue,
                                                 resources: Resources) : LokaliseAwareAndroidViewModel(application, resources) {
    private val delegate = BillingAddressViewModel2(application, requestQueue)
    /**
     * Being lazy, this reads the open property on first access, after construction has finished,
     * so an override in a subclass is picked up.
     */
    val showLoader: ObservableLiveData<Int> by lazy { manageBillingAddressesLoader }
    open val manageBillingAddressesLoader: ObservableLiveData<Int> get() = delegate.loading

    /**
     * The fragment reads this once, in `onViewCreated`.
     */
    abstract val toolbarTitle: String

    // Rebuilt whenever the addresses or the selected address change
    private val _dataset = MediatorLiveValue<List<BillingAddressViewModel>>().apply {
        // Both sources call the same rebuild, so whichever changes, the rows are computed again
        // from the current values of both.
        addSource(billingAddresses) { onBillingAddressesChanged(this@ParentBillingAddressListViewModel, this, it) }
        addSource(selectedBillingAddress) { onSelectedAddressChanged(this@ParentBillingAddressListViewModel, this, it) }
    }
    val billingAddressDataset: ObservableLiveData<List<BillingAddressViewModel>> = _dataset

    open val loadBillingAddressesError: ObservableLiveData<VolleyError> get() = delegate.loadErrors

    open val createBillingAddressError: ObservableLiveData<VolleyError> get() = delegate.addErrors

    open val updateBillingAddressError: ObservableLiveData<VolleyError> get() = delegate.updateErrors

    open val deleteBillingAddressError: ObservableLiveData<VolleyError> get() = delegate.deleteErrors

    open val billingAddresses: ObservableLiveData<List<BillingAddressModel>> get() = delegate.addresses

    open fun createBillingAddress(billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) {
        delegate.addBillingAddress(billingAddress, callbacks)
    }

    open fun updateBillingAddress(id: Int, billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) {
        delegate.updateBillingAddress(id, billingAddress, callbacks)
    }

    open fun deleteBillingAddress(id: Int, callbacks: RequestCallbacks<Unit>) {
        delegate.deleteBillingAddress(id, callbacks)
    }

    open fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) {
        delegate.loadBillingAddresses(callbacks)
    }

    /**
     * A new object is returned for each position, so `switchMap` moves to a fresh source per tap.
     * A position outside the list, or a list not yet loaded, leaves it without a value, so its
     * observer is never called. For example, with 3 addresses, position 5 emits nothing.
     */
    fun onAddressSelected(position: Int): ObservableLiveData<BillingAddressModel> {
        return SingleLiveEvent<BillingAddressModel>().apply {
            billingAddresses.value?.getOrNull(position)?.let { value = it }
        }
    }

    open fun preselectBillingAddress() {
        delegate.selectDefaultBillingAddress()
    }

    open val selectedBillingAddress: ObservableLiveData<BillingAddressModel> get() = delegate.selectedAddress

    /**
     * Only success is handled here: once the list arrives, the default address is preselected.
     */
    fun loadBillingAddresses() = loadBillingAddresses(RequestCallbacks(onSuccess = {
        preselectBillingAddress()
    }))

    companion object {
        @JvmStatic
        fun onBillingAddressesChanged(model: ParentBillingAddressListViewModel, dataset: MediatorLiveValue<*>, list: List<BillingAddressModel>?) {
            updateDataset(model, dataset)
        }

        @JvmStatic
        fun onSelectedAddressChanged(model: ParentBillingAddressListViewModel, dataset: MediatorLiveValue<*>, address: BillingAddressModel?) {
            updateDataset(model, dataset)
        }

        // For example, addresses with ids 7 and 9 and a selected id of 9 give rows (7, false) and
        // (9, true). A null list gives no rows.
        private fun updateDataset(model: ParentBillingAddressListViewModel, dataset: MediatorLiveValue<*>) {
            val selectedAddress = model.selectedBillingAddress.value
            // The parameter is a star-projected `MediatorLiveValue<*>`, so a cast is needed to
            // assign to it; in this file, the callers always pass `_dataset`.
            @Suppress("UNCHECKED_CAST")
            (dataset as MediatorLiveValue<List<BillingAddressViewModel>>).value = (model.billingAddresses.value ?: emptyList()).map {
                BillingAddressViewModel(it.formattedAddress, it.id == selectedAddress?.id)
            }
        }
    }
}
