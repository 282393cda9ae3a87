/*
 * Supplies the greeting screen's texts: a title that follows the stored user's first name whenever
 * that changes, and a description and button text read once from resources. It inherits the update
 * flow of UserUpdateViewModel and keeps the next button enabled from the start.
 */
package com.mimevik.app.controller.fragment.useronboarding.greeting

import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.LiveData

import com.android.volley.RequestQueue

import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.live.LiveStorageRegistry

import androidx.lifecycle.map

class UserOnboardingGreetingViewModel(
    application: Application,
    requestQueue: RequestQueue,
    resources: Resources,
) : UserUpdateViewModel(application, requestQueue, resources) {

    /**
     * Nothing here must be filled in first, so the button starts enabled and this class never
     * changes it.
     */
    override val nextButtonEnabled: ObservableLiveData<Boolean> = MutableLiveValue<Boolean>().apply { value = true }

    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * The title greets the stored user by first name, or without a name when there is no user or no
     * first name.
     */
    val title: LiveData<String> = _user.map { user ->
        val nameString = user?.firstName ?: ""
        // Example: a first name of "  " is blank and gives the no-name title.
        if (nameString.isBlank()) resources.getString(R.string.app_user_onboarding_greeting_title_no_name)
        else resources.getString(R.string.app_user_onboarding_greeting_title, nameString)
    }
    val descriptionText: String = resources.getString(R.string.app_user_onboarding_greeting_description)
    val nextButtonText: String = resources.getString(R.string.app_user_onboarding_greeting_continue_button_text)
}
