/*
 * Holds the delete-account screen's texts and state, and sends the delete request. A count of
 * running requests in _showLoader and the checkbox state in _confirmationChecked feed a mediator
 * that yields deleteButtonEnabled, which is true only when the box is ticked and the count is
 * zero; the same count also picks the button label. deleteAccount raises the count and queues a
 * Volley request, and the success or failure callback lowers the count again and fires a success
 * or error event. Static texts are read once from resources in init, with the grace-duration
 * setting inserted into the body text.
 */
package com.mimevik.app.controller.fragment.tabmore.account.deleteaccount

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.constant.UserStorage
import app.shared.SharedUtils

class MoreTabDeleteAccountViewModel(application: Application,
    private val requestQueue: RequestQueue, r: Resources) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * These private sources, together with _showLoader and _confirmationChecked below, are
     * declared above the init block. Their initializers therefore run first, and init can expose
     * them through the public read-only fields.
     */
    private val _deleteAccountError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    private val _deletedAccountSuccess: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val deleteTitleText: String
    private val currentCountryCode: String?
    val brandCode: String
    private val graceDuration: String
    val deleteNavigationTitleText: String
    val deleteBodyText: String
    val deleteCheckboxText: String
    val deleteButtonText: LiveData<String>
    val showLoader: ObservableLiveData<Int?>
    val deleteAccountError: ObservableLiveData<VolleyError>
    val deletedAccountSuccess: ObservableLiveData<Boolean>
    // Number of delete requests currently running
    private val _showLoader: MutableLiveValue<Int?> = MutableLiveValue()
    private val _confirmationChecked: MutableLiveValue<Boolean?> = MutableLiveValue()
    val deleteButtonEnabled: ObservableLiveData<Boolean?>
    private val canFetchSettings: CanFetchSettingsImpl

    /**
     * Updates the checkbox state, after which the mediator recomputes deleteButtonEnabled from
     * both sources.
     */
    fun toggleConfirmation(checked: Boolean) {
        _confirmationChecked.setValue(checked)
    }

    /**
     * These getters only forward to canFetchSettings, which init builds with the same application
     * and resources.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean {
        return canFetchSettings.getBooleanSettingWithApp(setting)
    }

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean {
        return canFetchSettings.getBooleanSettingWithMembership(setting)
    }

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int {
        return canFetchSettings.getIntSettingWithApp(setting)
    }

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int {
        return canFetchSettings.getIntSettingWithMembership(setting)
    }

    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> {
        return canFetchSettings.getLiveBooleanSettingWithApp(setting)
    }

    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> {
        return canFetchSettings.getLiveBooleanSettingWithMembership(setting)
    }

    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Int> {
        return canFetchSettings.getLiveIntSettingWithApp(setting)
    }

    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Int> {
        return canFetchSettings.getLiveIntSettingWithMembership(setting)
    }

    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<String> {
        return canFetchSettings.getLiveStringSettingWithApp(setting)
    }

    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<String> {
        return canFetchSettings.getLiveStringSettingWithMembership(setting)
    }

    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String? {
        return canFetchSettings.getStringSettingWithApp(setting)
    }

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String? {
        return canFetchSettings.getStringSettingWithMembership(setting)
    }
    
    /**
     * Queues nothing while the button state is false, that is, while the box is unticked or a
     * request is already running. Example: with the box ticked and a count of 0, enabled is true.
     * The call raises the count to 1, which turns enabled false and switches the label to the
     * loading text, so a second tap returns early.
     */
    fun deleteAccount(
    ) {
        if (!deleteButtonEnabled.value!!) return
        // The count is raised before the request is queued, so the button is disabled before any
        // callback can lower the count again.
        _showLoader.setValue((_showLoader.value ?: 0) + 1)
        val deleteAccountRequest = WebServiceManager.getApis().getUserApi().createDeleteAccountRequest(
            getApplication(),
            { response: ApiResponse<UserModel> -> onDeleteAccountSucceeded(response) },
            { error: VolleyError -> onDeleteAccountFailed(error) }
        )
        // The request is tagged with name() before it enters requestQueue.
        deleteAccountRequest.setTag(name())
        this.requestQueue.add(deleteAccountRequest)
    }

    /**
     * Each callback lowers the count by one, mirroring the raise in deleteAccount. Example: going
     * from 1 to 0 restores the normal label and, with the box still ticked, re-enables the button.
     * The response body is not read; only true is passed on.
     */
    private fun onDeleteAccountSucceeded(response: ApiResponse<UserModel>) {
        _showLoader.setValue((_showLoader.value ?: 0) + -1)
        _deletedAccountSuccess.setValue(true)
    }

    /**
     * Lowers the count like the success path does, then passes the Volley error to
     * deleteAccountError, which the fragment hands to VolleyErrorHandler.
     */
    private fun onDeleteAccountFailed(error: VolleyError) {
        _showLoader.setValue((_showLoader.value ?: 0) + -1)
        _deleteAccountError.setValue(error)
    }

    init {
        // Both sources are seeded before the mediator is built, so updateDeleteButtonEnabled reads
        // a count of 0 and an unticked box rather than relying on its null fallbacks.
        _showLoader.setValue(0)
        _confirmationChecked.setValue(false)
        deleteTitleText = r.getString(R.string.app_delete_account_page_title)
        currentCountryCode = UserStorage.loadCountryCode(application)
        brandCode = application.getString(R.string.brand)
        // Looks up the grace-duration setting for this brand and the stored country code. The
        // value becomes the format argument of deleteBodyText.
        graceDuration = SettingManager.getSetting(application, SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT, brandCode, currentCountryCode, null)
        deleteNavigationTitleText = r.getString(R.string.app_delete_account_page_navigation_title)
        deleteBodyText = r.getString(R.string.app_delete_account_page_description, graceDuration)
        deleteCheckboxText = r.getString(R.string.app_delete_account_page_tick_description)
        deleteButtonText = SharedUtils.map(_showLoader) { resolveDeleteButtonText(r, it) }
        showLoader = _showLoader
        deleteAccountError = _deleteAccountError
        deletedAccountSuccess = _deletedAccountSuccess
        canFetchSettings = CanFetchSettingsImpl(application, r)
        // Both sources route to the same recompute, so a change to either one re-evaluates the
        // whole rule.
        deleteButtonEnabled = MediatorLiveValue<Boolean?>().apply {
            addSource(_confirmationChecked) { onConfirmationStateChanged(this@MoreTabDeleteAccountViewModel, this, it) }
            addSource(showLoader) { onShowLoaderChanged(this@MoreTabDeleteAccountViewModel, this, it) }
        }
    }
    
    companion object {

        /**
         * The value passed in is ignored. The rule reads both current values from the view model,
         * so it does not matter which source fired.
         */
        fun onConfirmationStateChanged(viewModel: MoreTabDeleteAccountViewModel, mediatorLiveData: MediatorLiveValue<Boolean?>, booleanValue: Boolean?) {
            updateDeleteButtonEnabled(viewModel, mediatorLiveData)
        }

        fun onShowLoaderChanged(viewModel: MoreTabDeleteAccountViewModel, mediatorLiveData: MediatorLiveValue<Boolean?>, integerValue: Int?) {
            updateDeleteButtonEnabled(viewModel, mediatorLiveData)
        }

        // The button is enabled only once the user ticked the confirmation and no request is running
        private fun updateDeleteButtonEnabled(viewModel: MoreTabDeleteAccountViewModel, mediatorLiveData: MediatorLiveValue<Boolean?>) {
            val hasConfirmedAgreement = viewModel._confirmationChecked.currentValue() ?: false
            val showLoader = viewModel._showLoader.currentValue() ?: 0
            mediatorLiveData.setValue(hasConfirmedAgreement && showLoader == 0)
        }

        /**
         * Only an exact 0 gives the normal label. Any other count, and null as well, gives the
         * loading label; for example, 2 gives loading.
         */
        private fun resolveDeleteButtonText(resources: Resources, loaderCount: Int?): String {
            return when (loaderCount) {
                0 -> resources.getString(R.string.app_delete_account_page_confirm_button)
                else -> resources.getString(R.string.app_delete_account_page_confirm_button_loading)
            }
        }
    }
}
