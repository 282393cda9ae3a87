/*
 * Covers day passes through the app's SolteTia and booking APIs: what a club sells, the member's
 * passes by tab, cancelling with a fee, marking a pass used, and two support requests. setUp signs
 * in before every test so each request carries the bearer token, and passes wraps the booked call
 * to give the list for one tab.
 */
package com.mimevik.app.api

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** Day passes (a club's passes, the member's passes, cancel with fee, use) and support requests against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DayPassApiTest {
    private val host = ApiHost()
    private val server get() = host.server
    private val context get() = host.context
    private val apis get() = WebServiceManager.getApis()

    @Before
    fun setUp() {
        // Runs before each test on that test's host, so every call below is authenticated.
        host.signIn()
    }

    @After
    fun tearDown() = host.close()

    private fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>) = host.send(build)

    /**
     * Unwraps with !!, so a failed request fails the test here rather than yielding an empty list.
     */
    private fun passes(tab: String): List<SolteTiaModel> =
        send<ApiResponse<List<SolteTiaModel>>> { ok, err -> apis.getSolteTiaApi().booked(context, tab, 1, ok, err) }.first!!.data!!

    @Test
    fun aClubSellsItsPassesInItsCountry() {
        val sold = send<ApiResponse<List<SolteTiaModel>>> { ok, err -> apis.getSolteTiaApi().passes(context, 1, "sg", ok, err) }.first!!.data!!
        assertEquals(1, sold.size)
        // The third argument is the allowed delta; 0.0 demands the exact price.
        assertEquals(20.0, sold[0].price()!!, 0.0)
        assertEquals("sg", sold[0].countryCode())

        // Club 3 asked for under "sg" answers 404.
        val elsewhere = send<ApiResponse<List<SolteTiaModel>>> { ok, err -> apis.getSolteTiaApi().passes(context, 3, "sg", ok, err) }.second!!
        assertEquals(404, elsewhere.networkResponse.statusCode)
    }

    @Test
    fun passesAreListedByTabAndCancelledWithTheirFee() {
        // Seeded bookings: 501 and 502 upcoming, 503 past, 504 cancelled.
        assertEquals(listOf(501, 502), passes("Upcoming").map { it.booking?.id })
        assertEquals(listOf(503), passes("Past").map { it.booking?.id })
        assertEquals(listOf(504), passes("Cancelled").map { it.booking?.id })

        // A pass for a later day is cancelled for free: the price paid comes back.
        val fee = send<ApiResponse<CancellationDataModel>> { ok, err -> apis.getBooking().cancellationData(context, 502, ok, err) }.first!!.data!!
        assertEquals(0.0, fee.fee!!, 0.0)
        assertEquals(18.0, fee.refundAmount!!, 0.0)
        // The cancel answer is not checked; the lists that follow show its effect.
        send<ApiResponse<Boolean>> { ok, err -> apis.getBooking().cancel(context, 502, ok, err) }
        assertEquals(listOf(501), passes("Upcoming").map { it.booking?.id })
        // 502 now shows under Cancelled with isCancelled set.
        assertTrue(passes("Cancelled").first { it.booking?.id == 502 }.isCancelled)

        // Today's pass costs the late fee.
        val late = send<ApiResponse<CancellationDataModel>> { ok, err -> apis.getBooking().cancellationData(context, 501, ok, err) }.first!!.data!!
        assertEquals(5.0, late.fee!!, 0.0)
    }

    @Test
    fun todaysPassIsUsedOnceAndALaterOneNotYet() {
        // Attending 501 succeeds and moves it to Past, where used() is true.
        val used = send<ApiResponse<Boolean>> { ok, err -> apis.getBooking().attend(context, 501, ok, err) }.first!!
        assertEquals(true, used.data)
        assertTrue(passes("Past").first { it.booking?.id == 501 }.used())

        // A second attend of the same pass answers 409.
        val again = send<ApiResponse<Boolean>> { ok, err -> apis.getBooking().attend(context, 501, ok, err) }.second!!
        assertEquals(409, again.networkResponse.statusCode)
        // 502 is for a later day, so attending it now also answers 409.
        val early = send<ApiResponse<Boolean>> { ok, err -> apis.getBooking().attend(context, 502, ok, err) }.second!!
        assertEquals(409, early.networkResponse.statusCode)
    }

    @Test
    fun supportRequestsNeedAValidEmail() {
        // The support calls' callbacks forward into ok and err, the listeners that send waits on.
        val sent = send<ApiResponse<Any>> { ok, err ->
            apis.getSupportApi().sendSupportRequest(context, "+6591234567", "member@example.com", "Add classes", "phone", 101, { ok.onResponse(it) }, { err.onErrorResponse(it) })
        }.first!!
        assertEquals("support_request_received", sent.message)

        val refused = send<ApiResponse<Any>> { ok, err ->
            apis.getSupportApi().submitVodRequest(context, "+6591234567", "not-an-email", "Offer", "phone", null, { ok.onResponse(it) }, { err.onErrorResponse(it) })
        }.second!!
        // "not-an-email" fails validation with 422.
        assertEquals(422, refused.networkResponse.statusCode)
    }
}
