/*
 * Provides the texts for the cancelled-deletion dialog and a way to clear the user's cancelled
 * flag. Settings access comes from delegating CanFetchSettings to CanFetchSettingsImpl, so
 * settings methods are called directly on this view model. The title and button text are fixed at
 * construction, while the description follows the grace-duration setting.
 */
package com.mimevik.app.controller.dialog.deleteaccountcancelled

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettings
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

class DeleteAccountCancelledDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r),
    CanFetchSettings by CanFetchSettingsImpl(application, r) {
    private val _graceDuration: ObservableLiveData<Int> =
        getLiveIntSettingWithMembership(SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT)
    val titleText: String = r.getString(R.string.app_delete_account_cancelled_dialog_title)
    /**
     * Formatted the same way as in the confirmation dialog, with each emitted duration converted
     * by toString.
     */
    val descriptionText: LiveData<String> = SharedUtils.map(_graceDuration) {
        r.getString(R.string.app_delete_account_cancelled_dialog_description, it.toString())
    }
    val nextButtonText: String =
        r.getString(R.string.app_delete_account_cancelled_dialog_confirm_button)

    /**
     * Reads the current user from live storage and sets its cancelled flag to false on that
     * object. It then saves the object under the key "user" so the change persists. If no user is
     * loaded, the flag step is skipped but the save call still runs.
     */
    fun disablePopup() {
        val app = getApplication<ApplicationClass>()
        val user = LiveStorageRegistry.userStorage.get(app).value
        user?.setDeleteAccountCancelled(false)
        SharedUtils.saveValue(
            app, user, "user"
        )
    }
}
