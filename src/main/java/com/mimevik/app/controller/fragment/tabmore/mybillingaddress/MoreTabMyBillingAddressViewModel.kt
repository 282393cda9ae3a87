/*
 * Keeps a list of billing addresses, first read from SettingsStore under "billing_address" and
 * later replaced by a server fetch. getBillingAddress turns showLoader on and queues a Volley
 * request on the injected queue. Both of its listeners turn the loader off again. On success the
 * response data goes into _addresses, which addresses exposes as the same object; on failure the
 * error goes to getBillingAddressError.
 */
package com.mimevik.app.controller.fragment.tabmore.mybillingaddress

import android.app.Application
import android.content.res.Resources
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.network.AppComponent
import com.mimevik.app.utils.LiveEvent
import com.mimevik.app.utils.SettingsStore
import com.google.gson.reflect.TypeToken
import d.r.a.d_2
import d.r.a.g

class MoreTabMyBillingAddressViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    // Starts with the addresses saved in the settings, or an empty list
    private val _addresses: g<List<BillingAddressModel>> = g<List<BillingAddressModel>>().apply {
        // Stays null if reading the settings throws, so a bad stored entry is logged instead of
        // failing construction of the view model.
        var saved: List<BillingAddressModel>? = null
        try {
            val type = object : TypeToken<List<BillingAddressModel>>() {}.type
            // as? gives null when the stored value is not a List at all; element types are not
            // checked at runtime because of erasure.
            saved = SettingsStore.get(application, "billing_address", type) as? List<BillingAddressModel>
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val type = object : TypeToken<List<BillingAddressModel>>() {}.type
        k(SettingsStore.convert(saved, type) ?: emptyList())
    }

    val addresses: d_2<List<BillingAddressModel>> = _addresses

    val showLoader: g<Boolean> = g<Boolean>().apply {
        k(false)
    }

    val getBillingAddressError: LiveEvent<VolleyError> = LiveEvent()

    fun getBillingAddress() {
        // Set before the request is queued; each listener clears it, so the loader ends whichever
        // way the call finishes.
        showLoader.k(true)

        val request: Request<*> = AppComponent.getInstance().getBilling().getBillingAddresses(
            getApplication(),
            Response.Listener<ApiResponse<MutableList<BillingAddressModel>>> { response ->
                showLoader.k(false)
                // A response without data empties the list rather than keeping the previous
                // addresses.
                _addresses.k(response.data ?: emptyList())
            },
            Response.ErrorListener { error ->
                getBillingAddressError.k(error)
                showLoader.k(false)
            }
        )

        // Tagging by the request's class name lets RequestQueue.cancelAll with that tag drop
        // pending requests of this kind.
        request.tag = request.javaClass.simpleName
        requestQueue.add(request)
    }
}
