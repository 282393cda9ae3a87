package com.mimevik.app.util.volley

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.dialog.MaintenanceModeDialog
import com.mimevik.app.controller.dialog.MaintenanceModeLiteDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import app.shared.SharedUtils
import app.util.helpers.DateFormatUtils
import extensions.openLogin
import storage.StorageHolder
import serialization.SerializedKey
import java.lang.reflect.Type
import java.util.Date

/**
 * Turns a failed request into what the user sees: the error body, read with the type the caller
 * gives, becomes an [ApiErrorDialogModel] shown in an [ApiErrorDialog] (or a toast).
 */
object VolleyErrorHandler {

    private const val TAG = "VolleyErrorHandler"

    /** What an error dialog shows: [description] (or [message]) as text, [source] and [message] as the code line. */
    data class ApiErrorDialogModel(
        @SerializedKey("title") val title: String? = null,
        @SerializedKey("source") val source: String? = null,
        @SerializedKey("description") val description: String? = null,
        @SerializedKey("message") val message: String? = null,
    )

    /**
     * The dialog model for [error]: a network failure gives the no-connection text; otherwise the
     * body is read with [type]: an error model as it is, an API or IdP error by its key. A body
     * that can't be read gives null.
     */
    @JvmStatic
    fun buildErrorModel(context: Context, error: VolleyError, type: Type): ApiErrorDialogModel? {
        if (error.networkResponse == null && (DateFormatUtils.isNetworkError(error) || error is TimeoutError || error.cause != null)) {
            return ApiErrorDialogModel(source = "NET", description = context.getString(R.string.app_network_error_no_connection))
        }
        val body = error.networkResponse?.data?.let { String(it, Charsets.UTF_8) } ?: return null
        val parsed: Any? = try {
            // An error model without text is another body read as one: its key is looked up below.
            Gson().fromJson<Any>(body, type)?.takeUnless { it is ApiErrorDialogModel && it.description == null && it.message == null }
        } catch (e: Exception) {
            null
        }
        return when (parsed) {
            is ApiErrorDialogModel -> parsed
            is IdpApiErrorResponse -> fromKey(context, "IDP", parsed.key, parsed.message)
            is Errorable -> fromKey(context, "API", parsed.key, null)
            is Map<*, *> -> fromKey(context, "IDP", parsed["error"] as? String, parsed["error_description"] as? String)
            else -> try {
                Gson().fromJson(body, ApiErrorResponse::class.java)?.key?.let { fromKey(context, "API", it, null) }
            } catch (e: Exception) {
                null
            }
        }
    }

    /** A key that names a string resource shows that text; any other key shows [fallback] or the generic text. */
    private fun fromKey(context: Context, source: String, key: String?, fallback: String?): ApiErrorDialogModel? {
        if (key == null && fallback == null) return null
        val resId = key?.let { context.resources.getIdentifier(it, "string", context.packageName) } ?: 0
        val text = if (resId != 0) context.getString(resId) else fallback ?: context.getString(R.string.error_try_again)
        return ApiErrorDialogModel(source = source, description = text, message = key)
    }

    /**
     * Shows the error of a failed request. [errorMessage], when given, names what failed as the
     * title, above the reason that the body or the connection gives; [asToast] shows it as a toast instead of a dialog; [idpError] reads the body as
     * the identity provider's error when [type] doesn't. A maintenance answer opens its maintenance
     * dialog instead (none while one shows); the maintenance status without maintenance shows nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun handleError(
        context: Context,
        error: VolleyError,
        errorMessage: String?,
        asToast: Boolean,
        idpError: Boolean,
        type: Type = ApiErrorResponse::class.java,
    ) {
        LogManager.error(TAG, "status ${error.networkResponse?.statusCode}: ${error.message ?: error.javaClass.simpleName}")
        if (DateFormatUtils.isFullMaintenance(error)) return run { if (!MaintenanceModeDialog.shown && context is Activity) MaintenanceModeDialog(context) {}.show() }
        if (DateFormatUtils.isLightMaintenance(error)) return run { if (!MaintenanceModeLiteDialog.shown && context is Activity) MaintenanceModeLiteDialog(context) {}.show() }
        // the maintenance status answers with a success, which its caller hands here as an error
        if (error.networkResponse?.statusCode in 200..299) return
        // A refused sign-in leads on as the app's start does: the splash renews the session with the refresh
        // token, else opens sign-in with "Please sign in again". The first refusal restarts the app; the others
        // of the same screen, which is finishing by then, show nothing.
        if (error.openLogin() && context is Activity) StorageHolder.userStorage.loadIdpToken(context)?.let { token ->
            if (!context.isFinishing) {
                // renewed even while the phone's clock still counts the token as valid
                SharedUtils.saveValue(context, token.apply { storedAt = Date(0) }, "idp_token")
                context.startActivity(Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                context.finish()
            }
            return
        }
        val built = buildErrorModel(context, error, type)
            ?: if (idpError) buildErrorModel(context, error, IdpApiErrorResponse::class.java) else null
        val model = when {
            errorMessage != null -> (built ?: ApiErrorDialogModel(source = "APP", description = context.getString(R.string.error_try_again))).copy(title = errorMessage)
            built != null -> built
            else -> ApiErrorDialogModel(source = "APP", description = context.getString(R.string.error_try_again))
        }
        if (asToast || context !is Activity) {
            SharedUtils.showErrorToast(context, model.description ?: model.message ?: "").show()
        } else if (!context.isFinishing) {
            ApiErrorDialog(context, model).show()
        }
    }

    /** [handleError] with the API error body and no text of the caller's. */
    @JvmStatic
    fun handle(error: VolleyError, context: Context) = handleError(context, error, null, false, false)
}
