/*
 * Sends the chosen distance unit to the user API through the shared Volley queue. It exposes the
 * stored user, a count of requests in flight and an error event to the screen. Each call raises
 * the count before the request is queued. Both the success path and the error path lower the count
 * again. On success the returned user is saved, and on failure the error is posted.
 */
package com.mimevik.app.controller.fragment.tabmore.distanceunit

import app.shared.SharedUtils
import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.LiveData

import com.android.volley.RequestQueue

import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry


class MoreTabDistanceUnitViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    private val _user: ObservableLiveData<UserModel?> = LiveStorageRegistry.userStorage.getUserLiveData(application)
    val user: ObservableLiveData<UserModel?> = _user

    /**
     * Starting at 0 keeps the fragment's loader hidden until the first request.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    val showLoader: ObservableLiveData<Int> = _showLoader

    private val _updateDistanceUnitError = SingleLiveEvent<VolleyError>()
    val updateDistanceUnitError: LiveData<VolleyError> = _updateDistanceUnitError

    fun updateDistanceUnit(unit: String) {
        val application = getApplication<ApplicationClass>()
        // Loader counter: +1 while the request runs, -1 once it finishes
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val request = WebServiceManager.getApis().getUserApi().updateDistanceUnit(
            application, unit,
            { response: ApiResponse<UserModel> ->
                val userModel = response.component2() as UserModel?
                _showLoader.value = (_showLoader.value ?: 0) - 1
                // A response without a user leaves the stored user unchanged.
                if (userModel != null) {
                    SharedUtils.saveValue(application, userModel, "user")
                }
            },
            { error ->
                _showLoader.value = (_showLoader.value ?: 0) - 1
                _updateDistanceUnitError.value = error
            }
        )
        // The tag lets this view model's requests be picked out in the queue, for example with
        // cancelAll.
        request.tag = name()
        requestQueue.add(request)
    }
}
