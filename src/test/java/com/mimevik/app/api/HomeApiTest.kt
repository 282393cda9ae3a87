/*
 * Checks the home screens' requests against BackendStub: terms acceptance for a new user, the
 * booking summary and limits, and favourite clubs and subtopics as they show up in the country
 * data. The local signIn picks the password by account, and each test signs in first so later
 * calls carry that user's token.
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
import com.google.gson.JsonObject
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/** The home screens' requests (terms, booking limits and summary, favourites) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeApiTest {
    private val host = ApiHost()
    private val server get() = host.server
    private val context get() = host.context
    private val apis get() = WebServiceManager.getApis()

    @After
    fun tearDown() = host.close()

    private fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>) = host.send(build)

    private fun signIn(email: String) {
        host.signIn(email, if (email == "new@example.com") "Password4" else "Password1")
    }

    @Test
    fun termsAreAskedUntilAccepted() {
        // The new account has not yet accepted terms, which the first verify shows.
        signIn("new@example.com")
        val before = send<ApiResponse<Boolean>> { ok, err -> apis.getTermsApi().buildVerifyTermsRequest(context, ok, err) }.first!!
        assertEquals(false, before.data)
        val accepted = send<ApiResponse<Unit>> { ok, err -> apis.getTermsApi().buildAcceptTermsRequest(context, ok, err) }.first!!
        // Accepting answers with no data; the next verify shows its effect.
        assertNull(accepted.data)
        val after = send<ApiResponse<Boolean>> { ok, err -> apis.getTermsApi().buildVerifyTermsRequest(context, ok, err) }.first!!
        assertEquals(true, after.data)
    }

    @Test
    fun summaryNamesTheLatestClubAndInstructorAndLimitsListTheBookedDays() {
        signIn("member@example.com")
        val summary = send<ApiResponse<BookingSummaryModel>> { ok, err -> apis.getBooking().summary(context, ok, err) }.first!!.data!!
        // The member's latest booking is class 91 (club 2, instructor 1).
        assertEquals(2, summary.clubId)
        assertEquals(1, summary.instructorId)
        assertEquals(1, summary.upcoming)

        // Read as raw JsonObject, so the field names are checked as sent: count and booking_limit.
        val limits = send<ApiResponse<List<JsonObject>>> { ok, err -> apis.getBooking().limits(context, ok, err) }.first!!.data!!
        assertEquals(1, limits.size)
        // One booked day, with a count of 1 against a limit of 3.
        assertEquals(1, limits[0].get("count").asInt)
        assertEquals(3, limits[0].get("booking_limit").asInt)
    }

    @Test
    fun favouritesAreKeptPerUserAndShownInTheCountryData() {
        signIn("member@example.com")
        // toggle takes a kind, an id and whether to add; adding answers with the message key
        // favorite_added.
        val added = send<ApiResponse<Unit>> { ok, err -> apis.getFavoriteApi().toggle(context, "clubs", 2, true, ok, err) }.first!!
        assertEquals("favorite_added", added.message)
        send<ApiResponse<Unit>> { ok, err -> apis.getFavoriteApi().toggle(context, "subtopics", 11, true, ok, err) }

        val clubs = send<ApiResponse<List<ClubModel>>> { ok, err -> apis.getDataApi().getClubs(context, "sg", ok, err) }.first!!.data!!
        // getClubs marks club 2 as favourite for this user and leaves club 1 unmarked.
        assertTrue(clubs.first { it.id == 2 }.favorite())
        assertFalse(clubs.first { it.id == 1 }.favorite())
        val topics = send<ApiResponse<List<TopicModel>>> { ok, err -> apis.getDataApi().getTopics(context, "sg", ok, err) }.first!!.data!!
        // subTopics may be null, so orEmpty lets flatMap treat it as no subtopics.
        assertTrue(topics.flatMap { it.subTopics.orEmpty() }.first { it.id == 11 }.favorite())

        // The same toggle with false removes the favourite.
        send<ApiResponse<Unit>> { ok, err -> apis.getFavoriteApi().toggle(context, "clubs", 2, false, ok, err) }
        val after = send<ApiResponse<List<ClubModel>>> { ok, err -> apis.getDataApi().getClubs(context, "sg", ok, err) }.first!!.data!!
        assertFalse(after.first { it.id == 2 }.favorite())

        // Club 99 does not exist, so the toggle answers 404.
        val unknown = send<ApiResponse<Unit>> { ok, err -> apis.getFavoriteApi().toggle(context, "clubs", 99, true, ok, err) }.second!!
        assertEquals(404, unknown.networkResponse.statusCode)
    }
}
