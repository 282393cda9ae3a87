/*
 * Builds each gamification call as an unsent JsonGsonRequest. Every method joins the environment's
 * base URL with a fixed /mobile/v4/gamification path, attaches the shared headers and a Gson type
 * for the ApiResponse it expects, and returns the request for the caller to queue. Only getTier
 * fixes its listener type. The other methods are generic in T, so the caller's listener type must
 * match the type chosen here. Challenge ids go straight into the path.
 */
package com.mimevik.app.api.impl

import android.app.Application
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Builds the challenge and achievement requests (base URL + /mobile/v4/gamification); methods only
 * build them, the caller sends them.
 */
class GamificationApiImpl {

    /** The user's tier and progress towards the next one (the profile header). */
    fun getTier(context: Context, listener: Response.Listener<ApiResponse<GamificationModel>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<GamificationModel>> =
        JsonGsonRequest(
            Request.Method.GET,
            EnvHolder.baseUrl() + "/mobile" + "/v4/gamification/tier",
            Unit,
            object : TypeToken<ApiResponse<GamificationModel>>() {}.type,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )

    /**
     * type 0 asks for the challenges of the user's country; any other value for those of the
     * user's clubs.
     */
    fun <T> getChallenges(application: Application, type: Int, listener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        // Only 0 selects the country list. A type of 0 gives .../challenges/country, while 1, 2 or
        // -1 all give .../challenges/club.
        val url: String = if (type == 0) {
            EnvHolder.baseUrl() + "/mobile" + "/v4/gamification/challenges/country"
        } else {
            EnvHolder.baseUrl() + "/mobile" + "/v4/gamification/challenges/club"
        }
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<List<ChallengeModel>>>() {}.type,
            WebServiceManager.buildHeaders(application),
            listener,
            errorListener
        )
    }

    /** finished = true lists the achievements reached, false those still in progress. */
    fun <T> getAchievements(application: Application, finished: Boolean, listener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/gamification/achievements"
        // The finished flag travels in a JSON object handed to the GET request rather than in the
        // URL. How that object is sent is up to JsonGsonRequest.
        val params = JsonObject()
        params.addProperty("finished", finished)
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            params,
            object : TypeToken<ApiResponse<List<AchievementProgressModel>>>() {}.type,
            WebServiceManager.buildHeaders(application),
            listener,
            errorListener
        )
    }

    fun <T> getChallengeLeaderboard(context: Context, id: Int, listener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        // For id 42 the path ends in /challenges/42/leaderboard, and the reply is parsed as a list
        // of user scores for that challenge.
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/gamification/challenges/" + id + "/leaderboard"
        return JsonGsonRequest(
            Request.Method.GET,
            url,
            Unit,
            object : TypeToken<ApiResponse<List<UserChallengeScoreModel>>>() {}.type,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }

    /**
     * Joining is a POST with an empty JSON object as its body, and the id alone names the
     * challenge. For example, 7 gives /challenges/7/join. The reply is parsed with
     * GamificationApiImplJoinChallengeTypeToken.
     */
    fun <T> joinChallenge(context: Context, id: Int, listener: Response.Listener<T>, errorListener: Response.ErrorListener): JsonGsonRequest<T> {
        val url: String = EnvHolder.baseUrl() + "/mobile" + "/v4/gamification/challenges/" + id + "/join"
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            JsonObject(),
            GamificationApiImplJoinChallengeTypeToken().type,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }
}
