/*
 * Base for screens that submit the stored user to the update endpoint. doUpdate checks the
 * subclass's nextButtonEnabled, raises a loader counter and queues an updateUser request. Its
 * success or error callback lowers the counter and emits a one-shot event. When the returned
 * user's account deletion state is COMPLETED, a restoreAccount request follows, and its returned
 * data is saved under the "user" key through SharedUtils.
 */
package com.mimevik.app.controller.fragment.useronboarding

import app.shared.SharedUtils
import android.app.Application
import android.content.res.Resources
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.android.volley.RequestQueue

abstract class UserUpdateViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * Counts in-flight updates rather than acting as a flag, so overlapping updates keep it above
     * zero until each one's callback has run.
     */
    val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _updateError = SingleLiveEvent<VolleyError>()
    val updateError = _updateError as ObservableLiveData<VolleyError>
    val _updateSuccess = SingleLiveEvent<UserModel>()
    val updateSuccess = _updateSuccess as ObservableLiveData<UserModel>
    val showLoader = _showLoader as ObservableLiveData<Int>

    fun doUpdate() {
        // nextButtonEnabled must already hold a value or the !! throws; false skips the update
        // entirely.
        val nextButtonEnabled = nextButtonEnabled.value!!
        if (!nextButtonEnabled) return
        // With no stored user this returns before the counter is raised, so nothing needs
        // balancing.
        val user = LiveStorageRegistry.userStorage.getUserLiveData(getApplication()).value ?: return
        // Raised before queueing so that the decrement in onUpdateSuccess or onUpdateError brings
        // it back to its prior value.
        _showLoader.value = _showLoader.value!! + 1
        requestQueue.add(
            user?.let {
                WebServiceManager.getApis().getUserApi().updateUser<ApiResponse<UserModel>>(
                    getApplication(),
                    it,
                    { response -> onUpdateSuccess(response) },
                    { error -> onUpdateError(error) }
                ).also { request -> request.setTag(request.javaClass.simpleName) }
            }
        )
    }

    abstract val nextButtonEnabled: ObservableLiveData<Boolean>

    fun onUpdateSuccess(response: ApiResponse<UserModel>) {
        // The second component of ApiResponse is the user, which may be null.
        val (_, user) = response
        _showLoader.value = _showLoader.value!! - 1
        // The success event fires before any restore call, and the restore request does not touch
        // the loader counter.
        _updateSuccess.value = user
        // A user whose account deletion has completed gets the account restored
        if (user?.accountDeletionState == AccountDeletionStateEnum.COMPLETED) {
            restoreAccountApiCall()
        }
    }


    fun onUpdateError(error: VolleyError) {
        _showLoader.value = _showLoader.value!! - 1
        _updateError.value = error
    }

    fun handleRestoreAccountResponse(response: ApiResponse<UserModel>) {
        val user: UserModel? = response.data
        // The response data is saved even when null.
        SharedUtils.saveValue(getApplication(), user, "user")
    }

    private fun restoreAccountApiCall() {
        requestQueue.add(
            WebServiceManager.getApis().getUserApi().restoreAccount<ApiResponse<UserModel>>(
                getApplication(),
                { response -> handleRestoreAccountResponse(response) },
                // Restore failures are ignored
                { }
            )
        )
    }

    /**
     * Replaces the count outright instead of adjusting it, so it overrides whatever balance the
     * in-flight updates have built up.
     */
    fun setShowLoader(value: Int){
        _showLoader.value = value
    }
}
