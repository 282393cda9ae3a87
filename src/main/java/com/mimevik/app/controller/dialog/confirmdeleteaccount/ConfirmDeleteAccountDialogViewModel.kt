/*
 * Supplies the confirmation dialog's texts. The title and button labels are read once from
 * resources at construction. The description is mapped from the live grace-duration setting, so it
 * changes whenever that setting emits.
 */
package com.mimevik.app.controller.dialog.confirmdeleteaccount

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.livedataktx.ObservableLiveData
import app.shared.SharedUtils

class ConfirmDeleteAccountDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    private val settings = CanFetchSettingsImpl(application, r)

    private val _graceDuration: ObservableLiveData<Int> =
        settings.getLiveIntSettingWithMembership(SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT)
    val titleText: String = r.getString(R.string.app_delete_account_dialog_title)
    /**
     * Each emitted duration is turned into text with toString and inserted into the string's
     * placeholder; for example, 30 fills it with "30".
     */
    val descriptionText: LiveData<String> = SharedUtils.map(_graceDuration) {
        r.getString(R.string.app_delete_account_dialog_description, it.toString())
    }

    val nextButtonText: String = r.getString(R.string.app_delete_account_dialog_confirm_button)
    val cancelButtonText: String = r.getString(R.string.app_delete_account_dialog_cancel_button)
}
