/*
 * Sends the checkout requests of WebServiceManager's APIs through an ApiHost that signs in before
 * each test and is closed after it, then checks the answers or HTTP statuses. send hands a request
 * builder a success listener and an error listener and returns a pair. The first element holds the
 * parsed answer and the second the VolleyError, whose networkResponse carries the status. The
 * tests follow the checkout order: create a billing address, open a payment session with it via
 * purchase, then pay. Payment is declined until the server is set to let payments succeed.
 */
package payments

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.ApiHost
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.BillingAddress
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutPayResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleySingleton
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** The checkout requests against the backend stand-in: summary, purchase, declined or paid payment, session cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentApiTest {
    /**
     * A new host per test instance, so each test starts with a fresh server and sign-in.
     */
    private val host = ApiHost()
    /**
     * These getters read through the host on every use instead of keeping copies.
     */
    private val server get() = host.server
    private val context get() = host.context
    private val apis get() = WebServiceManager.getApis()
    /**
     * Only the id is set; the checkout calls name the class by it.
     */
    private val paidClass = ClassModel(id = 104)

    @Before
    fun setUp() {
        host.signIn()
    }

    @After
    fun tearDown() = host.close()

    private fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>) = host.send(build)

    /**
     * Creates a default billing address for the signed-in user and returns it as the server saved
     * it, including its id; the !! fail the test if the request was refused.
     */
    private fun address(): BillingAddressModel {
        val body = BillingAddressModel(firstName = "Ann", lastName = "Lee", street_1 = "1 Main St", postcode = "123456",
            city = "Singapore", state = "Central", country = "sg", default = true)
        return send<BillingAddress> { ok, err -> apis.getTermsApi().buildCreateAddressRequest(context, body, ok, err) }
            .first!!.data!!
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, so the answer is parsed
     * into ApiResponse<Map<String, String>> and not into a raw map.
     */
    private fun purchase(addressId: Int?) = send<ApiResponse<Map<String, String>>> { ok, err ->
        apis.getCheckoutApi().purchase(context, paidClass, null, addressId,
            object : TypeToken<ApiResponse<Map<String, String>>>() {}.type, ok, err)
    }

    /**
     * The payment sends a return address and a payment method of type "scheme".
     */
    private fun pay() = send<CheckoutPayResponse> { ok, err ->
        apis.getCheckoutApi().payments(context, "app://return", JSONObject().put("paymentMethod", JSONObject().put("type", "scheme")), ok, err)
    }

    @Test
    fun summaryOfAPaidClassAndARefusedPromoCode() {
        val summary = send<ApiResponse<CheckoutSummaryResponse>> { ok, err ->
            apis.getCheckoutApi().summary(context, paidClass, null, ok, err)
        }.first!!.data!!
        // A delta of 0.0 asks for exact equality: with no promo code, the total equals the base
        // price of 15.
        assertEquals(15.0, summary.base_amount!!, 0.0)
        assertEquals(15.0, summary.totalAmount!!, 0.0)
        assertNull(summary.promoCode)

        val refused = send<ApiResponse<CheckoutSummaryResponse>> { ok, err ->
            apis.getCheckoutApi().summary(context, paidClass, "NOPE", ok, err)
        }.second
        // An unknown promo code refuses the whole summary with 422 instead of returning it
        // undiscounted.
        assertEquals(422, refused!!.networkResponse.statusCode)
    }

    @Test
    fun paymentIsDeclinedByDefaultAndTheSessionCanBeCancelled() {
        // 999 is not one of the user's addresses, so no session is opened before the real purchase
        // below.
        assertEquals(404, purchase(999).second!!.networkResponse.statusCode)
        val session = purchase(address().id).first!!.data!!
        assertTrue(session["client_key"]!!.startsWith("test_"))

        // Payments are refused with 402 until setPaymentsSucceed(true) is called.
        assertEquals(402, pay().second!!.networkResponse.statusCode)
        val cancelled = send<ApiResponse<Unit>> { ok, err -> apis.getCheckoutApi().cancelSession(context, ok, err) }
        assertNotNull(cancelled.first)
        // After the cancel there is no session left to pay, so the answer changes from 402 to 404.
        assertEquals(404, pay().second!!.networkResponse.statusCode)
    }

    @Test
    fun aPaymentSetToSucceedBooksTheClass() {
        purchase(address().id)
        // The switch is set after the purchase and before the payment, which is the only step that
        // reads it.
        server.setPaymentsSucceed(true)
        val paid = pay().first!!
        assertNotNull(paid.data)
        // No "action" key means the payment needs no further step.
        assertTrue(!paid.data!!.containsKey("action"))
        val upcoming = send<ApiResponse<List<ClassModel>>> { ok, err ->
            apis.getClassApi().loadBooked(context, "Upcoming", 1, ok, err)
        }.first!!
        // The paid class must now be among the upcoming bookings on the first page.
        assertTrue(upcoming.data!!.any { it.id == 104 })
    }

    @Test
    fun aTaxNumberForAThaiClubIsAccepted() {
        val accepted = send<ApiResponse<Boolean>> { ok, err ->
            apis.getUserApi().validateUserTaxAndPassportNumber(context, "1234567890123", null, ok, err)
        }.first!!
        // A 13-digit tax number with no passport number is accepted as data true.
        assertEquals(true, accepted.data)
        val refused = send<ApiResponse<Boolean>> { ok, err ->
            apis.getUserApi().validateUserTaxAndPassportNumber(context, null, null, ok, err)
        }.second
        // With neither a tax number nor a passport number, the request is refused with 422.
        assertEquals(422, refused!!.networkResponse.statusCode)
    }
}
