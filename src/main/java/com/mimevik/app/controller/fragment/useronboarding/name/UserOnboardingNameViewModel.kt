/*
 * Holds the state behind the name onboarding step: validity flags, the last valid first and last
 * names, and localized texts read once from Resources. The fragment pushes each field's validity
 * and valid text in through the on...Changed methods. nextButtonEnabled recomputes from both flags
 * and the inherited loader count whenever any of them changes. Prefill comes from the stored user
 * LiveData, mapped to its names. storeUserLocally writes the collected names onto that user, saves
 * it and publishes it as the update success.
 */
package com.mimevik.app.controller.fragment.useronboarding.name

import android.app.Application
import app.shared.SharedUtils
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry

class UserOnboardingNameViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : UserUpdateViewModel(application, requestQueue, r) {

  companion object {

    private fun firstNameOf(user: UserModel?) = user?.firstName

    private fun lastNameOf(user: UserModel?) = user?.lastName

    /**
     * True only when both flags are exactly true and the loader is exactly 0. For example, first
     * true, last true and loader 0 gives true, while loader 1 or a null loader gives false.
     */
    private fun updateNextButtonEnabled(viewModel:UserOnboardingNameViewModel,
        result: MediatorLiveValue<Boolean>) {
      result.value = (viewModel._firstNameValidity.value == true &&
            viewModel._lastNameValidity.value == true &&
            viewModel._showLoader.value == 0)
    }

    /**
     * All three triggers share one rule, so each source change reruns the full check rather than
     * using only its own new value.
     */
    private fun updateOnLoading(viewModel:UserOnboardingNameViewModel,
        result: MediatorLiveValue<Boolean>) {
      updateNextButtonEnabled(viewModel, result)
    }

    private fun updateOnFirstNameValidity(viewModel:UserOnboardingNameViewModel,
        result: MediatorLiveValue<Boolean>) {
      updateNextButtonEnabled(viewModel, result)
    }

    private fun updateOnLastNameValidity(viewModel:UserOnboardingNameViewModel,
        result: MediatorLiveValue<Boolean>) {
      updateNextButtonEnabled(viewModel, result)
    }
  }


  private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)

  /**
   * Both flags start false, so Next stays disabled until each field has passed validation; names
   * start empty.
   */
  private val _firstNameValidity = MutableLiveValue<Boolean>().apply { value = false }
  private val _firstName = MutableLiveValue<String>().apply { value = "" }
  private val _lastNameValidity = MutableLiveValue<Boolean>().apply { value = false }
  private val _lastName = MutableLiveValue<String>().apply { value = "" }

  val currentFirstName: LiveData<String?> = SharedUtils.map(_user) { firstNameOf(it) }
  val currentLastName: LiveData<String?> = SharedUtils.map(_user) { lastNameOf(it) }

  val titleText =
      r.getString(R.string.app_user_onboarding_name_title)
  val firstNameFieldHint =
      r.getString(R.string.app_user_onboarding_name_first_name_field_hint)
  val firstNameErrorText =
      r.getString(R.string.app_user_onboarding_name_first_name_field_error)
  val lastNameFieldHint =
      r.getString(R.string.app_user_onboarding_name_last_name_field_hint)
  val lastNameErrorText =
      r.getString(R.string.app_user_onboarding_name_last_name_field_error)
  val nextButtonText =
      r.getString(R.string.app_user_onboarding_name_next_button_text)

  /**
   * Declared after the flags it reads; property initializers run top to bottom, so every source
   * already exists when addSource runs.
   */
  override val nextButtonEnabled: ObservableLiveData<Boolean> =
      MediatorLiveValue<Boolean>().apply {
        addSource(_firstNameValidity) {
          updateOnFirstNameValidity(this@UserOnboardingNameViewModel, this)
        }
        addSource(_lastNameValidity) {
          updateOnLastNameValidity(this@UserOnboardingNameViewModel, this)
        }
        addSource(_showLoader) {
          updateOnLoading(this@UserOnboardingNameViewModel, this)
        }
      }

  fun onFirstNameValidityChanged(valid: Boolean) {
    _firstNameValidity.value =
        valid
  }

  fun onLastNameValidityChanged(valid: Boolean) {
    _lastNameValidity.value =
        valid
  }

  fun onFirstNameChanged(name: String) {
    // The equality check skips rewriting an unchanged name, so a repeated prefill or watcher call
    // with the same text does not notify _firstName observers again.
    if (_firstName.value != name) {
      _firstName.value =
          name
    }
  }

  fun onLastNameChanged(name: String) {
    if (_lastName.value != name) {
      _lastName.value =
          name
    }
  }

  fun storeUserLocally() {
    val user = _user.value
    _user.value?.apply {
      // Blank or whitespace-only names are stored as null rather than as blank strings. If _user
      // has no value, both edits are skipped and the null user is passed on.
      this.firstName = _firstName.value?.takeIf { !it.isBlank() }
    }
    _user.value?.apply {
      this.lastName = _lastName.value?.takeIf { !it.isBlank() }
    }
    SharedUtils.saveValue(getApplication<Application>(), user, "user")
    // Publishing here makes the fragment call the host's onUserUpdated.
    _updateSuccess.value =
        user
  }
}
