/*
 * Handles the response to a user update from the home activity by storing the returned user and
 * its country code. When the country differs from the one captured at construction, it also clears
 * country data and history and returns to the home tab. onSuccess runs last whatever the response
 * holds, including a null response or a null user.
 */
package com.mimevik.app.controller.activity.home

import callback.SuccessCallback
import com.android.volley.Response
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.storage.constant.CountryDataStorage
import app.shared.SharedUtils

internal class UserUpdateResponseListener(
    private val loadingBar: LoadingBar?,
    private val onSuccess: SuccessCallback,
    private val activity: HomeActivity,
    private val countryCode: String?
) : Response.Listener<Any?> {

    override fun onResponse(response1: Any?) {
        val response = response1 as ApiResponse<*>?
        if (loadingBar != null) loadingBar.hide()
        if (response != null) {
            val userModel = response.data as UserModel?
            if (userModel != null) {
                SharedUtils.saveValue(
                    activity,
                    userModel,
                    "user"
                )
                SharedUtils.saveValue(
                    activity,
                    userModel.countryCode,
                    "country_code"
                )
                // Country changed: drop cached country data and go back to the home tab
                if (userModel.countryCode != countryCode) {
                    CountryDataStorage.clearCountryData(
                        activity
                    )
                    val manager = activity.supportFragmentManager
                    activity.historyManager.clearHistory(manager)
                    activity.selectTab(FragmentHistoryManagerWithHomeTabs.Tab.HOME, true)
                }
            }
        }
        onSuccess.invoke()
    }
}
