/*
 * Checks the More tab's user requests against BackendStub after the sign-in in setUp: listing and
 * deleting stored cards, saving notification preferences and the distance unit, and moving the
 * user to another country, confirmed by reading the user back.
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
    private val host = ApiHost()
    private val server get() = host.server
    private val context get() = host.context
    private val apis get() = WebServiceManager.getApis()

    @Before
    fun setUp() {
        host.signIn()
    }

    @After
    fun tearDown() = host.close()

    private fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>) = host.send(build)

    @Test
    fun storedCardsAreListedAndDeleted() {
        val cards = send<ApiResponse<List<PaymentMethodModel>>> { ok, err ->
            apis.getUserApi().fetchPaymentMethods(context, ok, err)
        }.first!!.data!!
        // Cards are identified by their recurring detail reference, in the order the answer lists
        // them.
        assertEquals(listOf("RD-0001", "RD-0002"), cards.map { it.recurringDetail?.recurringDetailReference })
        // The second seeded card expired in 2021; the first runs until 2030.
        assertEquals(listOf(false, true), cards.map { it.expired })

        // The delete answers with the cards that are left.
        val left = send<ApiResponse<List<PaymentMethodModel>>> { ok, err ->
            apis.getUserApi().deletePaymentMethod(context, "BrandSG", "RD-0002", ok, err)
        }.first!!.data!!
        assertEquals(listOf("RD-0001"), left.map { it.recurringDetail?.recurringDetailReference })

        // Deleting the same reference a second time answers 404.
        val missing = send<ApiResponse<List<PaymentMethodModel>>> { ok, err ->
            apis.getUserApi().deletePaymentMethod(context, "BrandSG", "RD-0002", ok, err)
        }.second
        // Safe calls let a missing error make the assertion fail on null instead of throwing.
        assertEquals(404, missing?.networkResponse?.statusCode)
    }

    @Test
    fun preferencesAndDistanceUnitAreSaved() {
        // The two flags take opposite values, so each one is checked on its own.
        val prefs = NotificationPreferencesModel(marketingFromBrand = false, marketingThirdParty = true)
        // Only preferences are set in the UserModel that is sent.
        val user = send<ApiResponse<UserModel>> { ok, err ->
            apis.getUserApi().updateUser(context, UserModel(preferences = prefs), ok, err)
        }.first!!.data!!
        assertEquals(true, user.preferences?.marketingThirdParty)
        assertEquals(false, user.preferences?.marketingFromBrand)

        // updateDistanceUnit answers with the updated user, so its measurementUnit is checked
        // directly.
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
        // Only success is checked here; the country is read back with getUser below.
        assertNotNull(answer.first)
        val me = send<ApiResponse<UserModel>> { ok, err -> apis.getUserApi().getUser(context, ok, err) }.first!!.data!!
        assertEquals("th", me.countryCode)
    }
}
