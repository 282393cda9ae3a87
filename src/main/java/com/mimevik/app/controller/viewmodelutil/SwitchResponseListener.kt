/*
 * One listener class that serves three flows, choosing by variant how to read its untyped target,
 * argument and callback. Variants 0 and 1 run identical code: they decrement the impl's
 * pendingRequestCount, store the IdP connect response under "idp_token" and continue with
 * loadUserByToken. Every other variant handles a settings download: target is the loading counter,
 * argument the activity and callback a continuation to run afterwards.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.Response
import com.mimevik.app.model.UserModel
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.livedataktx.MutableLiveValue
import app.shared.SharedUtils

class SwitchResponseListener(val variant: Int, val target: Any?, val argument: Any?, val callback: Any?) : Response.Listener<Any?> {
    override fun onResponse(response: Any?) {
        when (variant) {
            0 -> {
                val impl = target as CanInteractWithIdpImpl
                val countryCode: String = argument as String
                // An unchecked cast; a wrong callback type only fails later, when loadUserByToken
                // uses it.
                val callbacks: RequestCallbacks<UserModel> = callback as RequestCallbacks<UserModel>
                val intent = response as IdpConnectResponse?
                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                SharedUtils.saveValue(impl.application, intent, "idp_token")
                impl.loadUserByToken(countryCode, callbacks)
            }
            1 -> {
                val impl = target as CanInteractWithIdpImpl
                val countryCode: String = argument as String
                val callbacks: RequestCallbacks<UserModel> = callback as RequestCallbacks<UserModel>
                val intent = response as IdpConnectResponse?
                impl.pendingRequestCount.value = impl.pendingRequestCount.value!! - 1
                SharedUtils.saveValue(impl.application, intent, "idp_token")
                impl.loadUserByToken(countryCode, callbacks)
            }
            else -> {
                val loadingCount = target as MutableLiveValue<Int>
                val activity: ParentAppCompatActivity = argument as ParentAppCompatActivity
                val nextFunction = callback as () -> Any?
                val intent = response as ApiResponse<List<SettingModel>>

                // The counter drops before data is checked, so it is decremented even when the
                // download carries no settings.
                loadingCount.value = loadingCount.value!! - 1

                val data = intent.data
                // With null data nothing is saved here, so any settings stored earlier under
                // "settings" are left as they were.
                if (data != null) {
                    // filter out anything not listed in the custom SETTINGS enum.
                    val settings = data.filter {
                        // An item is kept only when its key equals some SETTINGS entry's key, and
                        // items keep their download order. For example, downloaded keys a, z, b
                        // with enum keys a, b store a then b. Duplicates of a known key are all
                        // kept. The enum key list is rebuilt for each item.
                        SettingManager.SETTINGS.values().map { it.key }.contains(it.key)
                    }

                    // Saved using the activity as the context, not the application.
                    SharedUtils.saveValue(activity, settings, "settings")
                }

                // Runs whether or not data was present, after the counter has been lowered; its
                // return value is ignored.
                nextFunction()
            }
        }
    }
}
