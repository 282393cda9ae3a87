/*
 * Dispatches LiveData changes by an integer code to screen handlers, in the same way as the other
 * switching observers, using two stored objects named model and liveData. Both fields are typed
 * Any because their contents vary: in branches 1 and 3 liveData holds a checkout fragment or view
 * model rather than a MediatorLiveValue, and in branch 3 model holds a y<String>. Codes 0 to 12
 * select a handler, and any other code goes to the profile header's rolling-days handler. All
 * casts happen on delivery, so a mismatched code throws ClassCastException only then.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import androidx.lifecycle.Observer
import androidx.lifecycle.y

import com.mimevik.app.controller.activity.checkout.CheckoutActivity
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormMainVODViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.useronboarding.dateofbirth.UserOnboardingDateOfBirthViewModel
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * An observer that forwards each value of the source, together with [model] and [liveData],
 * to the handler selected by [type].
 */
class SwitchingModelObserver(@JvmField val type: Int,
                             @JvmField val model: Any,
                             @JvmField val liveData: Any) : Observer<Any?> {

    /**
     * Narrows model to LokaliseAwareAndroidViewModel and liveData to MediatorLiveValue for callers
     * that have those types. The as Any upcasts make the delegation resolve to the primary
     * constructor; with the narrower argument types it would pick this more specific constructor
     * again.
     */
    constructor(type: Int, model: LokaliseAwareAndroidViewModel, liveData: MediatorLiveValue<*>)
            : this(type, model as Any, liveData as Any)

    override fun onChanged(o: Any?) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            0 -> {
                AuthForgotPasswordViewModel.onCountryCodeChanged(model as AuthForgotPasswordViewModel, liveData as MediatorLiveValue<Boolean>, o as String?)
            }
            1 -> {
                // model must be the CheckoutActivity and liveData the CheckoutFragment; the
                // delivered Boolean or null goes to the fragment's handler.
                CheckoutFragment.updateFromActivityFlag(model as CheckoutActivity, liveData as CheckoutFragment, o as Boolean?)
            }
            2 -> {
                CheckoutFragmentViewModel.updateFromText(model as CheckoutFragmentViewModel, liveData as MediatorLiveValue<CharSequence>, o as String?)
            }
            3 -> {
                // Roles swap here: model must be a y<String> and liveData the
                // CheckoutFragmentViewModel.
                CheckoutFragmentViewModel.updateFromPurchasable(model as y<String>, liveData as CheckoutFragmentViewModel, o as Purchasable<*>?)
            }
            4 -> {
                CreateUpdateBillingAddressViewModel.updateEnabledFromFlag(model as CreateUpdateBillingAddressViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            5 -> {
                UpgradeFormMainViewModel.updateSubmitEnabledFromEmail(model as UpgradeFormMainViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            6 -> {
                UpgradeFormMainVODViewModel.onPhoneValidityChanged(model as UpgradeFormMainVODViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            7 -> {
                // Branches 7, 8 and the else branch pass liveData to their handler before model.
                ChallengeTabMainViewModel.onFinishedAchievementsChanged(liveData as MediatorLiveValue<CharSequence>, model as ChallengeTabMainViewModel, o as List<*>?)
            }
            8 -> {
                HomeTabMainViewModel.updateFromText(liveData as MediatorLiveValue<String>, model as HomeTabMainViewModel, o as String?)
            }
            9 -> {
                UserOnboardingDateOfBirthViewModel.updateNextButtonFromDateOfBirth(model as UserOnboardingDateOfBirthViewModel, liveData as MediatorLiveValue<Boolean>, o as String?)
            }
            10 -> {
                // Here the delivered value must be an Int or null, unlike the Boolean and String
                // sources of the neighbouring branches.
                UserOnboardingEmergencyViewModel.updateNextButtonFromLoader(model as UserOnboardingEmergencyViewModel, liveData as MediatorLiveValue<Boolean>, o as Int?)
            }
            11 -> {
                UserOnboardingNameViewModel.onLastNameValidity(model as UserOnboardingNameViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            12 -> {
                // The delivered value is not passed on, so the handler runs on each change with
                // only the model and liveData.
                CanUseReferAFriendImpl.updateCanShare((model as CanUseReferAFriendImpl), liveData as MediatorLiveValue<Boolean>)
            }
            else -> {
                // Every code not matched above, negative ones and anything above 12 included,
                // lands here. The cast to ProfileHeaderViewModel therefore throws
                // ClassCastException unless model really is one.
                ProfileHeaderViewModel.onRollingDaysListChanged(liveData as MediatorLiveValue<CharSequence>, model as ProfileHeaderViewModel, o as List<*>?)
            }
        }
    }
}
