/*
 * Works like SwitchingLiveDataObserver, but keeps two untyped arguments whose roles change per
 * branch. In most branches firstArg is the owner and secondArg the MediatorLiveValue, though
 * branches 1, 6 and 7 hand them to the handler in reverse order, and branch 2 casts firstArg to
 * y<String> and secondArg to the checkout view model. Codes 0 to 12 pick a handler, and any other
 * code runs an inline step that copies the value into secondArg. The casts run only on delivery,
 * so a wrong pairing of code and arguments fails with ClassCastException at that point.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import androidx.lifecycle.Observer
import androidx.lifecycle.y

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormMainVODViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel
import com.mimevik.app.controller.fragment.useronboarding.name.UserOnboardingNameViewModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.model.viewModel.VODOfferViewModel
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.livedataktx.MediatorLiveValue

import kotlin.jvm.internal.Ref

/**
 * Similar to [SwitchingLiveDataObserver] but with two arbitrary arguments
 */
class SwitchingLiveDataObserverTwo(@JvmField val type: Int,
                                   @JvmField val firstArg: Any,
                                   @JvmField val secondArg: Any
) : Observer<Any?> {

    /**
     * Takes the MediatorLiveValue first and type last, then reorders them for the primary
     * constructor; the different parameter order keeps the delegation from resolving back to this
     * constructor. It fits branches where secondArg is a MediatorLiveValue, such as the else
     * branch.
     */
    constructor(secondArg: MediatorLiveValue<*>, firstArg: Any, type: Int) : this(type, firstArg, secondArg)

    override fun onChanged(o: Any?) {
        // Generic casts of secondArg are unchecked, so a MediatorLiveValue with the wrong element
        // type is not rejected here.
        @Suppress("UNCHECKED_CAST")
        when (type) {
            0 -> {
                AuthForgotPasswordViewModel.onTimeLeftChanged(firstArg as AuthForgotPasswordViewModel, secondArg as MediatorLiveValue<String>, o as Long?)
            }
            1 -> {
                CheckoutFragmentViewModel.updateTextFromPurchasable(secondArg as MediatorLiveValue<CharSequence>, firstArg as CheckoutFragmentViewModel, o as Purchasable<*>?)
            }
            2 -> {
                // Here the roles swap: firstArg must be the y<String> and secondArg the
                // CheckoutFragmentViewModel, and the delivered value must be a Double or null.
                CheckoutFragmentViewModel.updateFromAmount(firstArg as y<String>, secondArg as CheckoutFragmentViewModel, o as Double?)
            }
            3 -> {
                CreateUpdateBillingAddressViewModel.updateEnabledFromValidity(firstArg as CreateUpdateBillingAddressViewModel, secondArg as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            4 -> {
                UpgradeFormMainViewModel.updateSubmitEnabledFromPhone(firstArg as UpgradeFormMainViewModel, secondArg as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            5 -> {
                UpgradeFormMainVODViewModel.onVodSelectionChanged(firstArg as UpgradeFormMainVODViewModel, secondArg as MediatorLiveValue<String>, o as VODOfferViewModel?)
            }
            6 -> {
                ChallengeTabMainViewModel.onInProgressAchievementsChanged(secondArg as MediatorLiveValue<CharSequence>, firstArg as ChallengeTabMainViewModel, o as List<*>?)
            }
            7 -> {
                HomeTabMainViewModel.onMembershipChanged(secondArg as MediatorLiveValue<Int>, firstArg as HomeTabMainViewModel, o as MembershipModel?)
            }
            8 -> {
                HomeTabSearchResultViewModel.onAvailabilityCountryChanged(firstArg as HomeTabSearchResultViewModel, secondArg as MediatorLiveValue<Pair<String, Boolean>>, o as String?)
            }
            9 -> {
                UserOnboardingEmergencyViewModel.updateNextButtonFromPhoneValidity(firstArg as UserOnboardingEmergencyViewModel, secondArg as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            10 -> {
                UserOnboardingNameViewModel.onFirstNameValidity(firstArg as UserOnboardingNameViewModel, secondArg as MediatorLiveValue<Boolean>, o as Boolean?)
            }
            11 -> {
                ProfileHeaderViewModel.onRollingDaysCountryChanged(firstArg as ProfileHeaderViewModel, secondArg as MediatorLiveValue<String>, o as String?)
            }
            12 -> {
                // The delivered value is ignored, so validation reruns on every change of the
                // source.
                FieldValidator.validate(firstArg as FieldValidator, secondArg as MediatorLiveValue<Boolean>)
            }
            else -> {
                // Forwards the value on the first delivery or when it differs from the current one
                val liveData = secondArg as MediatorLiveValue<Any?>
                // Ref.BooleanRef exposes element as a mutable field, so the holder of this
                // reference can set it back to true to force the next value through.
                val booleanReference = firstArg as Ref.BooleanRef
                // != compares with equals. With the flag true, a current value of "a" and an
                // incoming "a", the value is still forwarded. After that, a second "a" is skipped
                // and a "b" is forwarded. A null incoming value against a null current value
                // counts as equal.
                if (booleanReference.element || liveData.value != o) {
                    // The flag is cleared before the assignment, so once one value has gone
                    // through, only values differing from the stored one are forwarded.
                    booleanReference.element = false
                    liveData.value = o
                }
            }
        }
    }
}
