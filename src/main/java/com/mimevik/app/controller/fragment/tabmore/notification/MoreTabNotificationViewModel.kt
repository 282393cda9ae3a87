/*
 * Keeps the user's marketing notification choices in sync between local storage and the server,
 * and tracks which promotional category is selected. updatePreference saves the new preferences
 * into the stored user before the network call, so the screen shows them at once. It then sends
 * only the preferences to the user API and saves the earlier snapshot back if the call fails.
 * showLoader counts requests in flight rather than holding a flag.
 */
package com.mimevik.app.controller.fragment.tabmore.notification

import android.app.Application
import android.content.res.Resources


import com.android.volley.RequestQueue

import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import notificationpreferences.PromotionalPreferencesFragment.Companion.PromotionalType
import com.mimevik.app.model.NotificationPreferencesModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.google.gson.reflect.TypeToken

import app.shared.SharedUtils

class MoreTabNotificationViewModel : LokaliseAwareAndroidViewModel {
    private val requestQueue: RequestQueue
    /**
     * Count of requests in flight: each request adds one and each of its two callbacks subtracts
     * one, so 0 means nothing is pending; two overlapping saves give 2, then 1, then 0.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _userModel: ObservableLiveData<UserModel?>
    private val _updatePreferenceError = SingleLiveEvent<VolleyError>()
    private val _promotionalType = MutableLiveValue<String>().apply { value = "" }
    val showLoader: ObservableLiveData<Int> = _showLoader
    val updatePreferenceError: ObservableLiveData<VolleyError> = _updatePreferenceError
    val userModel: ObservableLiveData<UserModel?>
    val promotionalType: ObservableLiveData<String> = _promotionalType


    constructor(
        application: Application,
        requestQueue: RequestQueue,
        resources: Resources
    ) : super(application, resources) {
        this.requestQueue = requestQueue
        _userModel = LiveStorageRegistry.userStorage.getUserLiveData(application)
        userModel = _userModel
    }

    /**
     * An omitted argument keeps the user's current value, so changing one switch leaves the other
     * as it was; both fall back to false when no user or preferences are loaded.
     */
    fun updatePreference(
        marketingFromBrand: Boolean = userModel.value?.preferences?.marketingFromBrand ?: false,
        shareDetails: Boolean = userModel.value?.preferences?.marketingThirdParty ?: false
    ) {
        val updatedPreferences = NotificationPreferencesModel(
            marketingFromBrand = marketingFromBrand,
            marketingThirdParty = shareDetails
        )
        val user = userModel.value

        // deep copy of the current user, stored again if the request fails
        val type = object : TypeToken<UserModel?>() {}.type
        val oldUser = DeserializerImpl.fromJson(
            DeserializerImpl.toJson(
                user
            ), type
        ) as UserModel?

        val application = getApplication<ApplicationClass>()
        // copy() replaces only preferences and keeps every other field of the current user.
        val currentUser = _userModel.value?.copy(preferences = updatedPreferences)
        SharedUtils.saveValue(application, currentUser, "user")

        _showLoader.value = (_showLoader.value ?: 0) + 1
        // The request body carries just the new preferences, not the whole user.
        val request = WebServiceManager.getApis().getUserApi().updateUser(
            application, UserModel(
                preferences = updatedPreferences
            ),
            { _: ApiResponse<UserModel> ->
                _showLoader.value = (_showLoader.value ?: 0) - 1
            },
            { error ->
                _showLoader.value = (_showLoader.value ?: 0) - 1
                _updatePreferenceError.value = error
                // Undoes the early save with the snapshot taken before it was made.
                if (oldUser != null) {
                    SharedUtils.saveValue(application, oldUser, "user")
                }
            }
        )
        // The view model's name as tag groups its requests in the Volley queue, where requests can
        // be cancelled by tag.
        request.setTag(name())
        requestQueue.add(request)

    }


    /**
     * Maps the enum to the lowercase key held in promotionalType; any other value clears it to an
     * empty string.
     */
    fun updatePromotionalType(promotionalType: PromotionalType) {
        when (promotionalType) {
            PromotionalType.OFFERS -> _promotionalType.value = "offers"
            PromotionalType.EVENTS -> _promotionalType.value = "events"
            else -> {
                _promotionalType.value = ""
            }
        }

    }
}
