/*
 * Every request method follows the same order: raise the loading count, call onSend, then queue
 * the request. On success it lowers the count, writes the new list through storeAddresses and
 * calls onSuccess. On failure, fail lowers the count, publishes the error on that call's own event
 * and calls onError. Add, update and delete build their result from the current billingAddresses
 * value rather than loading again, and the chosen address is kept in step with each written list.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import app.shared.SharedUtils
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

/**
 * The user's billing addresses, shared by the screens that list, choose, create, update and delete
 * them: the list is kept under "billing_address" and the chosen one under
 * "selected_billing_address", so every screen sees the same values.
 */
class BillingAddressViewModel2(
    private val application: Application,
    private val requestQueue: RequestQueue
) {
    /**
     * Starts at 0, and each request adds 1 before sending and removes 1 in whichever listener
     * runs; two pending loads read 2, and one answer brings it back to 1.
     */
    private val _loading = MutableLiveValue<Int>().apply { value = 0 }

    /** Running requests. */
    val loading: ObservableLiveData<Int> = _loading

    /**
     * There is one error event per kind of call, so a screen can react only to the failures of its
     * own action.
     */
    val loadErrors: ObservableLiveData<VolleyError> = SingleLiveEvent()
    val addErrors: ObservableLiveData<VolleyError> = SingleLiveEvent()
    val updateErrors: ObservableLiveData<VolleyError> = SingleLiveEvent()
    val deleteErrors: ObservableLiveData<VolleyError> = SingleLiveEvent()

    /** The stored list, mirrored from the live storage. */
    val billingAddresses: ObservableLiveData<List<BillingAddressModel>> =
        MediatorLiveValue<List<BillingAddressModel>>().apply {
            addSource(LiveStorageRegistry.userStorage.getBillingAddressesLiveData(application)) {
                @Suppress("UNCHECKED_CAST")
                value = it as List<BillingAddressModel>?
            }
        }

    /** The same list as [billingAddresses]. */
    val addresses: ObservableLiveData<List<BillingAddressModel>> get() = billingAddresses

    val selectedAddress: ObservableLiveData<BillingAddressModel> =
        MediatorLiveValue<BillingAddressModel>().apply {
            addSource(LiveStorageRegistry.userStorage.getSelectedBillingAddressLiveData(application)) {
                value = it as BillingAddressModel?
            }
        }

    private fun changeLoading(delta: Int) {
        _loading.value = (_loading.value ?: 0) + delta
    }

    /**
     * Example: with address 5 chosen, a list without 5 stores null as the choice; with nothing
     * chosen, the choice is not touched.
     */
    private fun storeAddresses(list: List<BillingAddressModel>) {
        SharedUtils.saveValue(application, list, "billing_address")
        // A stored choice that is no longer in the list is dropped; a changed one is refreshed.
        selectedAddress.value?.let { selected ->
            SharedUtils.saveValue(application, list.firstOrNull { it.id == selected.id }, "selected_billing_address")
        }
    }

    /**
     * The count is lowered before the event and the callback, so an observer of either already
     * sees the request as finished.
     */
    private fun <T> fail(errors: ObservableLiveData<VolleyError>, callbacks: RequestCallbacks<T>, error: VolleyError) {
        changeLoading(-1)
        errors.value = error
        callbacks.onError(error)
    }

    fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) {
        changeLoading(1)
        callbacks.onSend()
        requestQueue.add(
            WebServiceManager.getApis().getTermsApi().buildAddressesRequest(application, { response ->
                changeLoading(-1)
                // A response without data is stored as an empty list, which also clears the chosen
                // address.
                val list = response.data ?: emptyList()
                storeAddresses(list)
                callbacks.onSuccess(list)
            }, { fail(loadErrors, callbacks, it) })
        )
    }

    /** A new default address takes the flag from the others. */
    fun addBillingAddress(billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) {
        changeLoading(1)
        callbacks.onSend()
        requestQueue.add(
            WebServiceManager.getApis().getTermsApi().buildCreateAddressRequest(application, billingAddress, { response ->
                changeLoading(-1)
                // Without response data the address as sent is kept, with whatever id it was
                // given.
                val created = response.data ?: billingAddress
                // Example: with A marked default and B, a new default C stores A and B unmarked
                // and C last, while a non-default C leaves A and B as they were. With no list read
                // yet, only C is stored.
                val others = (billingAddresses.value ?: emptyList()).map {
                    if (created.default == true) it.copy(default = false) else it
                }
                storeAddresses(others + created)
                callbacks.onSuccess(created)
            }, { fail(addErrors, callbacks, it) })
        )
    }

    fun updateBillingAddress(id: Int, billingAddress: BillingAddressModel, callbacks: RequestCallbacks<BillingAddressModel>) {
        changeLoading(1)
        callbacks.onSend()
        requestQueue.add(
            WebServiceManager.getApis().getTermsApi().buildUpdateAddressRequest(application, id, billingAddress, { response ->
                changeLoading(-1)
                // The fallback takes the path id so it still matches its entry below.
                val updated = response.data ?: billingAddress.copy(id = id)
                storeAddresses((billingAddresses.value ?: emptyList()).map {
                    // The matching id is tested first, so the updated entry is kept even when it
                    // is the default; an id not in the list adds nothing.
                    when {
                        it.id == id -> updated
                        updated.default == true -> it.copy(default = false)
                        else -> it
                    }
                })
                callbacks.onSuccess(updated)
            }, { fail(updateErrors, callbacks, it) })
        )
    }

    fun deleteBillingAddress(id: Int, callbacks: RequestCallbacks<Unit>) {
        changeLoading(1)
        callbacks.onSend()
        requestQueue.add(
            WebServiceManager.getApis().getTermsApi().buildDeleteAddressRequest(application, id, {
                changeLoading(-1)
                // Deleting the chosen address also stores null as the choice, through
                // storeAddresses.
                storeAddresses((billingAddresses.value ?: emptyList()).filter { it.id != id })
                callbacks.onSuccess(Unit)
            }, { fail(deleteErrors, callbacks, it) })
        )
    }

    /** Chooses the default address (else the first) when none is chosen yet. */
    fun selectDefaultBillingAddress() {
        if (selectedAddress.value != null) return
        val list = billingAddresses.value ?: return
        (list.firstOrNull { it.default == true } ?: list.firstOrNull())?.let {
            SharedUtils.saveValue(application, it, "selected_billing_address")
        }
    }
}
