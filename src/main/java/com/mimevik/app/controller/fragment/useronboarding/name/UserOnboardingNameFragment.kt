/*
 * Shows the onboarding step where the user enters a first and last name, and wires the input views
 * to UserOnboardingNameViewModel. onCreateView builds the view model through
 * LokaliseAwareViewModelFactory with the Volley singleton's queue and subscribes to its LiveData,
 * so loader visibility, Next enablement, prefilled names, success and errors flow from the model
 * into the views. onViewCreated fills the static texts and binds Next to storeUserLocally.
 * onViewStateRestored attaches watchers that validate each field and push validity and valid text
 * back into the model. A successful update goes to the host activity through OnboardingNameHost,
 * and errors open a SimpleMessageDialogFragment.
 */
package com.mimevik.app.controller.fragment.useronboarding.name

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.afollestad.viewpagerdots.DotsIndicator
import com.mimevik.app.controller.dialog.SimpleMessageDialogFragment
import com.mimevik.app.controller.dialog.switchResources
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.Validation
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import indicator.DotsIndicatorHost
import extensions.ViewUtils

/**
 * The activity is expected to implement OnboardingNameHost for the dots binding and the
 * user-updated callback; every use goes through a safe cast, so a different host simply gets
 * neither call.
 */
class UserOnboardingNameFragment : BackableNamedFragment() {

  /**
   * Defines a specific behaviour for the hosting activity
   */
  interface OnboardingNameHost : DotsIndicatorHost {

    /**
     * Triggered once the user has been updated.
     */
    fun onUserUpdated(user: UserModel)
  }

  /**
   * Public so DoneEditorActionListener can reach it. It stays null when onCreateView finds no
   * activity or application, and then every viewModel?. call below does nothing and texts and
   * hints are set to null.
   */
  var viewModel: UserOnboardingNameViewModel? = null
  override val analyticsName = Analytics.Screen.USER_ONBOARDING_NAME

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // The view model is scoped to this fragment as ViewModelStoreOwner, so it outlives recreation
    // of the fragment's view.
    activity?.apply {
      application?.apply {
        val queue = VolleySingleton.getInstance(this).requestQueue
        val factory = LokaliseAwareViewModelFactory(this, queue,
            this@UserOnboardingNameFragment.resources)
        val model = ViewModelProvider(this@UserOnboardingNameFragment,
            factory)[UserOnboardingNameViewModel::class.java]

        // Observers are attached before the layout is returned, which works because
        // viewLifecycleOwner delivers values only once the view lifecycle has started, when
        // requireView() already has the inflated layout. Any positive loader value, such as 2,
        // shows it, and 0 hides it.
        model.showLoader.observe(viewLifecycleOwner, Observer {
          val loader = requireView().findViewById<View>(R.id.loader)
          loader?.apply {
            visibility = if (it > 0) View.VISIBLE else View.GONE
          }
        })

        model.nextButtonEnabled.observe(viewLifecycleOwner, Observer {
          val nextButton = requireView().findViewById<AnimatedButton>(R.id.nextButton)
          nextButton?.apply {
            isEnabled = it
          }
        })

        // Setting the stored first name fires FirstNameTextWatcher, which is attached in
        // onViewStateRestored before the lifecycle starts, so prefilled text goes through the same
        // validation as typed text.
        model.currentFirstName.observe(viewLifecycleOwner, Observer {
          val firstNameInput = requireView().findViewById<TextInputEditText>(R.id.firstNameInput)
          firstNameInput?.setText(it)
        })

        model.currentLastName.observe(viewLifecycleOwner, Observer {
          val lastNameInput = requireView().findViewById<TextInputEditText>(R.id.lastNameInput)
          lastNameInput?.setText(it)
        })

        // Fires when storeUserLocally publishes the user.
        model.updateSuccess.observe(viewLifecycleOwner, Observer {
          (activity as? OnboardingNameHost)?.onUserUpdated(it)
        })

        // switchResources chooses one of three callbacks for the error value. Each shows a dialog
        // with the try-again button, built from either the message, resource and arguments it
        // supplies, a single resource, or the generic update error text as the fallback.
        model.updateError.observe(viewLifecycleOwner, Observer {
          context?.switchResources(it,
              onJsonIndexFound = { resource, message, arguments ->
                SimpleMessageDialogFragment.createWith(
                    parentFragmentManager,
                    message,
                    resource,
                    R.string.app_generic_update_existing_user_error_try_again_button_text,
                    SimpleMessageDialogFragment.NO_RESOURCE_ID,
                    arguments)
              },
              onResourceFound = { resource->
                SimpleMessageDialogFragment.createWith(
                    parentFragmentManager,
                    resource,
                    R.string.app_generic_update_existing_user_error_try_again_button_text)
              },
              onFallback = {
                SimpleMessageDialogFragment.createWith(
                    parentFragmentManager,
                    R.string.app_generic_update_existing_user_error_text,
                    R.string.app_generic_update_existing_user_error_try_again_button_text)
              }
          )
        })

        // Assigned only after every observer is attached; onViewCreated and the field watchers
        // read it afterwards.
        viewModel = model
      }
    }

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_user_onboarding_name, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<ScrollView?>(com.mimevik.app.fitnessfirst.R.id.scrollView)?.apply {
      AppUtils.configureScrollView(this, false)
    }
    // Hands the dots view to the host activity to bind.
    requireView().findViewById<DotsIndicator>(R.id.viewPagerDots)?.apply {
      (activity as? OnboardingNameHost)?.bindIndicator(this)
    }
    // These texts were read from Resources once, when the view model was constructed.
    requireView().findViewById<TextView>(R.id.descriptionText)?.apply {
      text = viewModel?.titleText
    }
    requireView().findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)?.apply {
      hint = viewModel?.firstNameFieldHint
    }
    requireView().findViewById<SelfValidateTextInputLayout>(R.id.lastNameLayout)?.apply {
      hint = viewModel?.lastNameFieldHint
    }
    requireView().findViewById<AnimatedButton>(R.id.nextButton)?.apply {
      text = viewModel?.nextButtonText
    }
    // Next saves the names already held by the model. Because only valid text reaches
    // onFirstNameChanged and onLastNameChanged, these are the last valid entries, and
    // nextButtonEnabled keeps the button off while either field is invalid or loading.
    requireView().findViewById<AnimatedButton>(R.id.nextButton)?.let { button ->
      ViewUtils.setOnClickAction(button) {
        viewModel?.storeUserLocally()
      }
    }
  }

  /**
   * Watchers are attached only after super has restored the inputs' saved text, so the restore
   * does not fire them. The explicit call on non-empty text below replays validation for the
   * restored content instead.
   */
  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)

    requireView().findViewById<TextInputEditText>(R.id.firstNameInput)?.apply {
      requireView().findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)?.apply {
        autoValidate = true
      }
      // Simple execution of the text validation
      fun onTextChangedOrRestored(editable: Editable?) {
        val firstNameLayout =
            requireView().findViewById<SelfValidateTextInputLayout>(R.id.firstNameLayout)
        // A missing layout counts as invalid, and an empty error text is passed when there is no
        // view model.
        val valid = firstNameLayout?.validate(viewModel?.firstNameErrorText ?: "",
            Validation.nameValidator
        ) ?: false
        // Only valid text is forwarded, so a rejected edit leaves the model's previous name in
        // place while the false validity still disables Next.
        if (valid) {
          viewModel?.onFirstNameChanged(editable?.toString() ?: "")
        }
        viewModel?.onFirstNameValidityChanged(valid)
      }
      addTextChangedListener(FirstNameTextWatcher { editable ->
        onTextChangedOrRestored(editable)
      })
      // Empty text is skipped, so an empty field keeps the model's default invalid state.
      text?.takeIf { it.isNotEmpty() }?.apply {
        onTextChangedOrRestored(this)
      }
    }

    requireView().findViewById<TextInputEditText>(R.id.lastNameInput)?.apply {
      requireView().findViewById<SelfValidateTextInputLayout>(R.id.lastNameLayout)?.apply {
        autoValidate = true
      }
      // 'SEND' editor action on the last name triggers the update
      setOnEditorActionListener(DoneEditorActionListener(this@UserOnboardingNameFragment))

      // Simple execution of the text validation
      fun onTextChangedOrRestored(editable: Editable?) {
        val lastNameLayout =
            requireView().findViewById<SelfValidateTextInputLayout>(R.id.lastNameLayout)
        // Follows the same rules as the first name: a missing layout counts as invalid, and the
        // model's last-name error text goes to validate.
        val valid = lastNameLayout?.validate(viewModel?.lastNameErrorText ?: "",
            Validation.nameValidator
        ) ?: false
        if (valid) {
          viewModel?.onLastNameChanged(editable?.toString() ?: "")
        }
        viewModel?.onLastNameValidityChanged(valid)
      }
      addTextChangedListener(LastNameTextWatcher { editable ->
        onTextChangedOrRestored(editable)
      })
      // Replays validation for restored non-empty text, because the watcher was added after the
      // restore.
      text?.takeIf { it.isNotEmpty() }?.apply {
        onTextChangedOrRestored(this)
      }
    }
  }
}
