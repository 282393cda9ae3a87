/*
 * Handles a failed class booking request: it retries booking-lock failures with backoff, then
 * restores the screen and chooses an error dialog. onErrorResponse first reads the HTTP body. A
 * 400 whose first error message is booking_unable_to_get_lock schedules an AutoRefreshTask on a
 * Timer and bumps the fragment's loadingCount, which serves as the shared retry counter. While
 * that counter is above zero, the loading bar, controls and buttons are left alone. When the
 * fragment is resumed, the parsed API error key picks a dialog model or an immediate
 * VolleyErrorHandler call, and the result goes to fetchClass, or the buttons are refreshed.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.util.Log
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.BookRetrySettingModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.helpers.DateFormatUtils
import java.lang.reflect.Type
import java.util.Timer
import kotlin.math.pow

/**
 * Holds the fragment whose loadingCount, bookingLoading and views it updates, plus the prefix put
 * in front of every logError message.
 */
class BookingErrorListener(
    private val fragment: ClassDetailsFragment,
    private val datadogPrefix: String,
    private val activity: HomeActivity,
    private val classModel: ClassModel
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        val httpResponse = error.networkResponse
        // With no HTTP response at all, such as when the connection fails, the retry counter is
        // reset and no backoff is tried.
        if (httpResponse == null) {
            fragment.loadingCount = 0
        } else {
            val logPrefix = "errorResponse"
            val data: String = String(httpResponse.data, Charsets.UTF_8)
            // The body must parse as a JSON object or array before anything else is read; a
            // plain-text or HTML body skips the retry logic and leaves loadingCount unchanged.
            var isValidJson: Boolean
            try {
                JSONObject(data)
                isValidJson = true
            } catch (e: JSONException) {
                isValidJson = try {
                    JSONArray(data)
                    true
                } catch (e: JSONException) {
                    false
                }
            }
            if (isValidJson) {
                // An array body reads as an empty object, so the retry key below is not found.
                val json = try { JSONObject(String(httpResponse.data, Charsets.UTF_8)) } catch (e: JSONException) { JSONObject() }
                Log.d(logPrefix, "json data: ${String(httpResponse.data, Charsets.UTF_8)}")
                Log.d(logPrefix, "server response time: ${httpResponse.networkTimeMs}ms")
                var shouldHandleError = false
                try {
                    // A missing error, messages or message entry, or an empty messages array,
                    // throws; the exception is swallowed, so shouldHandleError stays false.
                    val key = json.getJSONObject("error")
                        .getJSONArray("messages")
                        .getJSONObject(0)
                        .getString("message")
                    shouldHandleError = httpResponse.statusCode == 400 && key == "booking_unable_to_get_lock"
                } catch (e: Exception) {
                }
                // The booking lock could not be acquired: retry with exponential backoff
                if (shouldHandleError) {
                    // These defaults apply when reading or parsing the FF_BOOKING_RETRIES setting
                    // throws: retries disabled, a 200 ms first delay and at most 3 retries.
                    var retrySettings = BookRetrySettingModel(false, 200L, 3)
                    try {
                        retrySettings = Gson().fromJson(
                            SettingManager.getSetting(
                                fragment.requireContext(),
                                SettingManager.SETTINGS.FF_BOOKING_RETRIES,
                                null,
                                null,
                                null
                            ),
                            BookRetrySettingModel::class.java
                        )
                    } catch (e: Exception) {
                    }
                    if (retrySettings.enabled) {
                        if (fragment.loadingCount < retrySettings.max_retries) {
                            // The delay doubles on each attempt. With a 200 ms initial delay,
                            // counts 0, 1 and 2 give 200, 400 and 800 ms; once loadingCount
                            // reaches max_retries, the counter resets instead.
                            val delayMs = 2.0.pow(fragment.loadingCount) * retrySettings.initial_delay_ms
                            Log.d(logPrefix, "retry nb: ${fragment.loadingCount + 1}")
                            Log.d(logPrefix, "delay: ${delayMs}ms")
                            // Each retry creates a new Timer that runs AutoRefreshTask on this
                            // fragment after the delay. The counter goes up after scheduling, so
                            // the next failure uses the next power of two.
                            Timer().schedule(AutoRefreshTask(fragment), delayMs.toLong())
                            fragment.loadingCount++
                        } else {
                            fragment.loadingCount = 0
                        }
                    } else {
                        fragment.loadingCount = 0
                    }
                }
            }
        }
        // Zero means no retry is pending, so the loading bar and controls are released; otherwise
        // they stay busy for the retried request.
        if (fragment.loadingCount == 0) {
            fragment.view?.findViewById<LoadingBar>(R.id.loading)?.hide()
            fragment.enableControls()
        }
        // Dialogs and error handling happen only while the fragment is resumed; the counter and
        // loading-state steps above run in every case.
        if (fragment.isResumed) {
            // Each branch parses the body again into ApiErrorResponse. A null result, from no
            // response, no body or bad JSON, matches no key and falls through to the TimeoutError
            // and generic branches.
            val dialogModel: VolleyErrorHandler.ApiErrorDialogModel? = if (
                parseApiErrorResponse(error, object : TypeToken<ApiErrorResponse>() {}.type)?.key ==
                "booking_errors_fully_booked"
            ) {
                fragment.logError("$datadogPrefix: failed, error: fullyBooked", error)
                fragment.logScreenEvent("class_book_failed_fully_booked")
                VolleyErrorHandler.ApiErrorDialogModel(
                    fragment.getString(R.string.app_booking_error_fully_booked_title),
                    "OP",
                    fragment.getString(R.string.app_booking_error_fully_booked_description),
                    "booking_errors_fully_booked"
                )
            } else if (
                parseApiErrorResponse(error, object : TypeToken<ApiErrorResponse>() {}.type)?.key ==
                "booking_errors_fully_reserved"
            ) {
                fragment.logError("$datadogPrefix: failed, error: fullyReserved", error)
                fragment.logScreenEvent("class_book_failed_fully_reserved")
                VolleyErrorHandler.ApiErrorDialogModel(
                    fragment.getString(R.string.app_booking_error_class_fully_reserved_title),
                    "OP",
                    fragment.getString(R.string.app_booking_error_class_fully_reserved_description),
                    "booking_errors_fully_reserved"
                )
            } else if (
                parseApiErrorResponse(error, object : TypeToken<ApiErrorResponse>() {}.type)?.key ==
                "booking_errors_timeout"
            ) {
                fragment.logError("$datadogPrefix: failed, error: timeout", error)
                fragment.logScreenEvent("class_book_failed_timeout")
                val type = object : TypeToken<ApiErrorResponse>() {}.type
                // A server timeout key is shown straight away through VolleyErrorHandler, so no
                // dialog model is passed on.
                VolleyErrorHandler.handleError(activity, error, null, false, false, type)
                null
            } else if (error is TimeoutError) {
                VolleyErrorHandler.ApiErrorDialogModel(
                    message = fragment.getString(R.string.app_network_error_no_connection)
                )
            } else {
                fragment.logError("$datadogPrefix: failed", error)
                // The generic handler stays silent while a retry is pending, so a lock failure
                // that is being retried shows no error.
                if (fragment.loadingCount == 0) {
                    val type = object : TypeToken<ApiErrorResponse>() {}.type
                    VolleyErrorHandler.handleError(activity, error, null, false, false, type)
                }
                null
            }
            val isAuthError = DateFormatUtils.isUnauthorized(error)
            // If none of the DateFormatUtils checks flags the error and no retry is pending, the
            // class is fetched again with the chosen dialog model, which may be null. Otherwise,
            // with no retry pending, bookingLoading is cleared and the buttons are redrawn from
            // classModel.
            if (!DateFormatUtils.isRetryableError(error) && !isAuthError && !DateFormatUtils.isServerError(error)) {
                if (fragment.loadingCount == 0) {
                    fragment.fetchClass(dialogModel)
                }
            } else if (fragment.loadingCount == 0) {
                fragment.bookingLoading = false
                fragment.refreshButtons(activity, classModel)
            }
        }
    }

    // Parses the error body of the response into an API error, or null if there is none
    private fun parseApiErrorResponse(error: VolleyError, type: Type): ApiErrorResponse? {
        val httpResponse = error.networkResponse
        val errorable: Errorable? = if (httpResponse != null) {
            try {
                val data = httpResponse.data
                if (data != null) {
                    Gson().fromJson<Errorable>(String(data, Charsets.UTF_8), type)
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // Gson deserialises into the given Type, so this cast holds as long as callers pass an
        // ApiErrorResponse token, as every call here does; a parse exception is printed and gives
        // null.
        return errorable as ApiErrorResponse?
    }
}
