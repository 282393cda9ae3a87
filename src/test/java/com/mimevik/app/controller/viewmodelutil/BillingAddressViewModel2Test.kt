/*
 * Exercises BillingAddressViewModel2 over Volley against a local BackendStub server. setUp points
 * EnvHolder at that server, signs in through the IdP login call and saves the token under
 * "idp_token" before the test body runs. Each delegate request goes through call, which wraps it
 * in RequestCallbacks and spins the Robolectric main looper through idleUntil until a callback
 * fires. The single test is one ordered sequence: empty load, two adds, default selection, update,
 * delete. Each assertion depends on the state left by the step before it.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** The shared billing-address delegate against the backend stand-in: load, add, choose default, update, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingAddressViewModel2Test {
    /**
     * Started in setUp and stopped in tearDown; its url() feeds both EnvHolder URLs.
     */
    private lateinit var server: BackendStub
    private lateinit var context: Application

    @Before
    fun setUp() {
        server = BackendStub.start(0)
        // The API and the IdP base URLs point at the same server, so the login below and the
        // delegate's calls reach one place.
        EnvHolder.env = EnvHolder.Env(
            url = server.url(), idpUrl = server.url(),
            idpClientId = "mobile-app", idpClientSecret = "mobile-app-secret",
            idpSaClientId = "mobile-sa", idpSaClientSecret = "mobile-sa-secret"
        )
        context = ApplicationProvider.getApplicationContext()
        // Writes a fixed ANDROID_ID into Robolectric's secure settings before the login request is
        // built, so any read of the device id during login gets a known value.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        // The listener runs on the main looper, so token stays null until idleUntil drives the
        // looper. A login error also leaves it null, and idleUntil then fails the setup.
        var token: IdpConnectResponse? = null
        VolleySingleton.getInstance(context).requestQueue.add(
            WebServiceManager.getApis().getIdpApi().login(context, "member@example.com", "Password1", "brand", "sg",
                Response.Listener<IdpConnectResponse> { token = it }, Response.ErrorListener { })
        )
        idleUntil { token != null }
        // Because idleUntil has already asserted a token arrived, a null is never saved here.
        SharedUtils.saveValue(context, token, "idp_token")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls done, running every queued main-looper task between checks and sleeping 5 ms so
     * Volley's network threads can post their responses. After 10 000 ms of wall-clock time it
     * stops and fails with "no answer" rather than hanging. A condition already true returns at
     * once without idling.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no answer", done())
    }

    /**
     * Runs one delegate request and returns what its success callback delivered, cast to T.
     * Success and error land in the same slot, so a VolleyError is told apart afterwards and
     * becomes an AssertionError with the HTTP status, which is null when there was no network
     * response.
     */
    private fun <T> call(request: (RequestCallbacks<T>) -> Unit): T {
        var result: Any? = null
        request(RequestCallbacks(onSuccess = { result = it }, onError = { result = it }))
        idleUntil { result != null }
        if (result is VolleyError) throw AssertionError("request failed: ${(result as VolleyError).networkResponse?.statusCode}")
        // The cast is unchecked because of erasure, so a wrong T only fails later, where the value
        // is used.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Addresses differ only by street and the default flag, so later checks can tell them apart by
     * street.
     */
    private fun address(street: String, default: Boolean) = BillingAddressModel(
        firstName = "Ann", lastName = "Lee", street_1 = street, postcode = "123456",
        city = "Singapore", state = "Central", country = "sg", default = default
    )

    @Test
    fun addChooseUpdateAndDelete() {
        val delegate = BillingAddressViewModel2(context, VolleySingleton.getInstance(context).requestQueue)
        // Each LiveData gets an observer that is never removed, so both stay active for the whole
        // test.
        delegate.billingAddresses.observeForever { }
        delegate.selectedAddress.observeForever { }
        assertTrue(call<List<BillingAddressModel>> { delegate.loadBillingAddresses(it) }.isEmpty())

        val first = call<BillingAddressModel> { delegate.addBillingAddress(address("1 Main St", false), it) }
        val second = call<BillingAddressModel> { delegate.addBillingAddress(address("2 High St", true), it) }
        // Both adds appear in the order they were made, each keeping the default flag it was sent
        // with.
        assertEquals(listOf(first.id, second.id), delegate.billingAddresses.value!!.map { it.id })
        assertEquals(listOf(false, true), delegate.billingAddresses.value!!.map { it.default })

        // Nothing idles between this call and the read below, so the selection is stored at once:
        // the entry flagged default, here second, ends up in UserStorage.
        delegate.selectDefaultBillingAddress()
        assertEquals(second.id, UserStorage.selectedBillingAddress(context)!!.id)

        // Editing the selected address also updates the copy held in UserStorage, so its street
        // follows the edit.
        call<BillingAddressModel> { delegate.updateBillingAddress(second.id!!, address("3 New Rd", true), it) }
        assertEquals("3 New Rd", UserStorage.selectedBillingAddress(context)!!.street_1)

        // Deleting the selected address leaves only first on the server and clears the selection
        // from UserStorage.
        call<Unit> { delegate.deleteBillingAddress(second.id!!, it) }
        assertEquals(listOf(first.id), call<List<BillingAddressModel>> { delegate.loadBillingAddresses(it) }.map { it.id })
        assertNull(UserStorage.selectedBillingAddress(context))
    }
}
