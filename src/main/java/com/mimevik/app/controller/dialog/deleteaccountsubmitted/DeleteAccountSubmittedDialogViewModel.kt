/*
 * Builds the texts for the delete-account-submitted dialog. The title and button strings are
 * resolved once at construction. The description is mapped from a live integer setting into a
 * localized template, so it emits again each time the setting changes.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.util.livedataktx.ObservableLiveData
import androidx.lifecycle.map

class DeleteAccountSubmittedDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    private val settings = CanFetchSettingsImpl(application, resources)


    /**
     * The description is built from this source, and each new value yields a new string.
     */
    private val graceDuration: ObservableLiveData<Int> =
        settings.getLiveIntSettingWithMembership(SettingManager.SETTINGS.GRACE_DURATION_DELETE_ACCOUNT)

    val titleText: String =
        resources.getString(R.string.app_delete_account_submitted_dialog_title)
    val nextButtonText: String =
        resources.getString(R.string.app_delete_account_submitted_dialog_confirm_button)
    /**
     * As with any LiveData.map, the mapping runs only while descriptionText has an active
     * observer, such as the dialog's.
     */
    val descriptionText: LiveData<String> = graceDuration.map { duration ->
        formatDescription(resources, duration)
    }

    companion object {
        @JvmStatic
        fun formatDescription(resources: Resources, duration: Int): String =
            resources.getString(
                R.string.app_delete_account_submitted_dialog_description,
                duration.toString()
            )
    }
}
