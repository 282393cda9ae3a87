package com.mimevik.app.api

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.model.NotificationPreferencesModel
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** The More tab's requests (payment methods, preferences, distance unit, country) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreApiTest {
    private lateinit var server: BackendStub
    private lateinit var context: Application
    private val apis get() = WebServiceManager.getApis()

    @Before
    fun setUp() {
        server = BackendStub.start(0)
        EnvHolder.env = EnvHolder.Env(
            url = server.url(), idpUrl = server.url(),
            idpClientId = "mobile-app", idpClientSecret = "mobile-app-secret",
            idpSaClientId = "mobile-sa", idpSaClientSecret = "mobile-sa-secret"
        )
        context = ApplicationProvider.getApplicationContext()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        val token = send<IdpConnectResponse> { ok, err ->
            apis.getIdpApi().login(context, "member@example.com", "Password1", "brand", "sg", ok, err)
        }.first!!
        SharedUtils.saveValue(context, token, "idp_token")
    }

    @After
    fun tearDown() = server.stop()

    private fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>): Pair<T?, VolleyError?> {
        var result: Pair<T?, VolleyError?>? = null
        VolleySingleton.getInstance(context).requestQueue.add(build({ result = it to null }, { result = null to it }))
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result ?: throw AssertionError("no answer")
    }

    @Test
    fun storedCardsAreListedAndDeleted() {
        val cards = send<ApiResponse<List<PaymentMethodModel>>> { ok, err ->
            apis.getUserApi().fetchPaymentMethods(context, ok, err)
        }.first!!.data!!
        assertEquals(listOf("RD-0001", "RD-0002"), cards.map { it.recurringDetail?.recurringDetailReference })
        // The second seeded card expired in 2021; the first runs until 2030.
        assertEquals(listOf(false, true), cards.map { it.expired })

        val left = send<ApiResponse<List<PaymentMethodModel>>> { ok, err ->
            apis.getUserApi().deletePaymentMethod(context, "BrandSG", "RD-0002", ok, err)
        }.first!!.data!!
        assertEquals(listOf("RD-0001"), left.map { it.recurringDetail?.recurringDetailReference })

        val missing = send<ApiResponse<List<PaymentMethodModel>>> { ok, err ->
            apis.getUserApi().deletePaymentMethod(context, "BrandSG", "RD-0002", ok, err)
        }.second
        assertEquals(404, missing?.networkResponse?.statusCode)
    }

    @Test
    fun preferencesAndDistanceUnitAreSaved() {
        val prefs = NotificationPreferencesModel(marketingFromBrand = false, marketingThirdParty = true)
        val user = send<ApiResponse<UserModel>> { ok, err ->
            apis.getUserApi().updateUser(context, UserModel(preferences = prefs), ok, err)
        }.first!!.data!!
        assertEquals(true, user.preferences?.marketingThirdParty)
        assertEquals(false, user.preferences?.marketingFromBrand)

        val miles = send<ApiResponse<UserModel>> { ok, err ->
            apis.getUserApi().updateDistanceUnit(context, "miles", ok, err)
        }.first!!.data!!
        assertEquals("miles", miles.measurementUnit)
    }

    @Test
    fun countryChangeMovesTheUser() {
        val answer = send<ApiResponse<UserModel>> { ok, err ->
            apis.getUserApi().changeCountry(context, "th", ok, err)
        }
        assertNotNull(answer.first)
        val me = send<ApiResponse<UserModel>> { ok, err -> apis.getUserApi().getUser(context, ok, err) }.first!!.data!!
        assertEquals("th", me.countryCode)
    }
}
