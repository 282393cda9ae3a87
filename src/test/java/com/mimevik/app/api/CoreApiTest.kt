/*
 * Exercises the app's API classes over Volley against BackendStub: the bearer token lifecycle,
 * refresh-token rotation, booking and waitlisting a class, and turning failed requests into error
 * models and dialogs. Each test gets its own ApiHost, which points EnvHolder at a newly started
 * server and is closed after the test. Requests go through host.send, which blocks by idling the
 * main looper until one of the two listeners fires.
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
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import android.app.Activity
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub

/** The app's own API classes against the backend stand-in, with the token kept in the app's storage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreApiTest {
    /**
     * JUnit builds a new instance for each test, so this runs once per test and starts a server on
     * a free port.
     */
    private val host = ApiHost()
    private val server get() = host.server
    private val context get() = host.context
    /**
     * A getter, so every use asks WebServiceManager again instead of keeping one instance across
     * the test.
     */
    private val apis get() = WebServiceManager.getApis()

    @After
    fun tearDown() = host.close()

    private fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>) = host.send(build)

    private fun login(email: String, password: String) = host.login(email, password)

    private fun signIn() = host.signIn()

    @Test
    fun loginSavesTheTokenAndLaterCallsCarryTheBearer() {
        // A wrong password is refused with 400 before any token exists.
        val (_, refused) = login("member@example.com", "wrong")
        assertEquals(400, refused!!.networkResponse.statusCode)
        // With no token stored yet, the user call answers 401.
        val unauthorised = send<ApiResponse<UserModel>> { ok, err -> apis.getUserApi().getUser(context, ok, err) }.second
        assertEquals(401, unauthorised!!.networkResponse.statusCode)

        val token = signIn()
        assertEquals(token.accessToken, UserStorage.loadIdpToken(context)!!.accessToken)
        // The header is a name/value pair whose value is "Bearer " followed by the stored access
        // token.
        assertEquals("Bearer ${token.accessToken}", WebServiceManager.getBearerHeader(context)!!.second)
        val user = send<ApiResponse<UserModel>> { ok, err -> apis.getUserApi().getUser(context, ok, err) }.first
        assertEquals("member@example.com", user!!.data!!.email)
    }

    @Test
    fun refreshGivesNewTokensAndRetiresTheOldRefreshToken() {
        val first = signIn()
        // Refreshing with the first refresh token returns a new access token.
        val refreshed = send<IdpConnectResponse> { ok, err -> apis.getIdpApi().refreshToken(context, first.refreshToken, ok, err) }.first!!
        assertNotEquals(first.accessToken, refreshed.accessToken)
        // Reusing the same refresh token is refused with 400, so it was retired on its first use.
        val again = send<IdpConnectResponse> { ok, err -> apis.getIdpApi().refreshToken(context, first.refreshToken, ok, err) }.second
        assertEquals(400, again!!.networkResponse.statusCode)
    }

    @Test
    fun bookAClassThenCancelIt() {
        signIn()
        val booked = send<ApiResponse<ClassModel>> { ok, err -> apis.getClassApi().bookForFree(context, ClassModel(id = 101), ok, err) }.first!!
        // The booking id from the answer is what cancel needs later.
        val bookingId = booked.data!!.booking!!.id!!
        val upcoming = send<ApiResponse<List<ClassModel>>> { ok, err -> apis.getClassApi().loadBooked(context, "Upcoming", 1, ok, err) }.first!!
        assertTrue(upcoming.data!!.any { it.id == 101 })

        val cancelled = send<ApiResponse<Boolean>> { ok, err -> apis.getBooking().cancel(context, bookingId, ok, err) }.first!!
        assertEquals(true, cancelled.data)
        val after = send<ApiResponse<List<ClassModel>>> { ok, err -> apis.getClassApi().loadBooked(context, "Upcoming", 1, ok, err) }.first!!
        assertTrue(after.data!!.none { it.id == 101 })
    }

    @Test
    fun joinAFullClassWaitlistThenLeaveIt() {
        signIn()
        val refused = send<ApiResponse<ClassModel>> { ok, err -> apis.getClassApi().bookForFree(context, ClassModel(id = 102), ok, err) }.second
        // Class 102 is full, so a free booking answers 409 and the waitlist is the way in.
        assertEquals(409, refused!!.networkResponse.statusCode)
        val joined = send<ApiResponse<ClassModel>> { ok, err -> apis.getClassApi().waitlist(context, ClassModel(id = 102), ok, err) }.first!!
        val entry = joined.data!!.waitlist!!
        assertNotNull(entry.position)
        val waitlisted = send<ApiResponse<List<ClassModel>>> { ok, err -> apis.getClassApi().loadBooked(context, "Waitlisted", 1, ok, err) }.first!!
        assertTrue(waitlisted.data!!.any { it.id == 102 })

        // Leaving goes through the waitlist API with the entry's id, not through the booking API.
        val left = send<ApiResponse<Boolean>> { ok, err -> apis.getWaitlist().cancel(context, entry.id!!, ok, err) }.first!!
        assertEquals(true, left.data)
        val after = send<ApiResponse<List<ClassModel>>> { ok, err -> apis.getClassApi().loadBooked(context, "Waitlisted", 1, ok, err) }.first!!
        assertTrue(after.data!!.none { it.id == 102 })
    }

    @Test
    fun failedRequestsBecomeErrorDialogs() {
        val refusedLogin = login("member@example.com", "wrong").second!!
        // buildErrorModel parses the 400 body as an IdP error; the model carries source "IDP", the
        // error code as message, and the localized text for that code as description.
        val idp = VolleyErrorHandler.buildErrorModel(context, refusedLogin, IdpApiErrorResponse::class.java)!!
        assertEquals("IDP" to "invalid_grant", idp.source to idp.message)
        assertEquals(context.getString(R.string.invalid_grant), idp.description)

        signIn()
        val full = send<ApiResponse<ClassModel>> { ok, err -> apis.getClassApi().bookForFree(context, ClassModel(id = 102), ok, err) }.second!!
        // A backend error is parsed with ApiErrorResponse instead, and its message is the
        // backend's error key.
        assertEquals("booking_errors_fully_booked", VolleyErrorHandler.buildErrorModel(context, full, ApiErrorResponse::class.java)!!.message)

        // The dialog is shown in this activity, so it is given the app theme before handleError
        // runs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
        // Stopped after every request that needs the server, so the next call fails with no
        // network response.
        server.stop()
        val down = send<ApiResponse<UserModel>> { ok, err -> apis.getUserApi().getUser(context, ok, err) }.second!!
        VolleyErrorHandler.handleError(activity, down, null, false, false)
        // handleError showed the dialog; the latest one is read back and its message checked.
        val dialog = ShadowDialog.getLatestDialog() as ApiErrorDialog
        assertEquals(context.getString(R.string.app_network_error_no_connection), dialog.findViewById<TextView>(R.id.dialogMessage)!!.text.toString())
    }
}
