package com.mimevik.app.api.impl

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.AppUpdatePolicyModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.EnvHolder

/**
 * The app-update policy request, and the theme mode ("default" follows the system, "dark",
 * "light") applied at start and when the user changes it.
 */
class FirebaseApiImpl {

    /** GET base URL + /mobile/v4/app/update-policy?versionCode=N: whether the update is immediate or flexible. */
    fun <T> createAppUpdatePolicyRequest(
        context: Context,
        availableVersionCode: Int,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> = JsonGsonRequest(
        Request.Method.GET,
        EnvHolder.baseUrl() + "/mobile/v4/app/update-policy?versionCode=" + availableVersionCode,
        Unit,
        object : TypeToken<ApiResponse<AppUpdatePolicyModel>>() {}.type,
        WebServiceManager.buildHeaders(context),
        listener,
        errorListener
    )

    companion object {
        @JvmStatic
        var uiModeManager: UiModeManager? = null

        @JvmStatic
        fun setDarkMode(mode: String) {
            AppCompatDelegate.setDefaultNightMode(
                when (mode) {
                    "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                    "light" -> AppCompatDelegate.MODE_NIGHT_NO
                    else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
            )
        }

        /** Applies a newly chosen mode, and on Android 12+ also tells the system (its splash screen follows it). */
        @JvmStatic
        fun updateThemeMode(mode: String) {
            setDarkMode(mode)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                uiModeManager?.setApplicationNightMode(
                    when (mode) {
                        "dark" -> UiModeManager.MODE_NIGHT_YES
                        "light" -> UiModeManager.MODE_NIGHT_NO
                        else -> UiModeManager.MODE_NIGHT_AUTO
                    }
                )
            }
        }

        /** A card's expiry as month/year, the month in two digits: 3 and 2030 give "03/2030". */
        @JvmStatic
        fun formatExpiryDate(month: Any, year: Any): String =
            month.toString().padStart(if (month.toString().isEmpty()) 0 else 2, '0') + "/" + year
    }
}
