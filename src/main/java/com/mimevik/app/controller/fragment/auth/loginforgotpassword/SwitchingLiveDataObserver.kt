/*
 * Routes LiveData change notifications through one shared Observer class to per-screen static
 * handlers, choosing the handler by the integer type fixed at construction. Each instance holds an
 * owner object (target) and the MediatorLiveValue that the handler writes into. onChanged casts
 * both of them, plus the delivered value, to the types that branch expects. A wrong pairing of
 * type with target or liveData is only detected when a value arrives, as a ClassCastException.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import androidx.lifecycle.Observer

import com.mimevik.app.controller.fragment.auth.registeremail.AuthRegisterEmailViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.regular.UpgradeFormMainViewModel
import com.mimevik.app.controller.fragment.other.upgradeform.vod.UpgradeFormMainVODViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.useronboarding.emergency.UserOnboardingEmergencyViewModel
import com.mimevik.app.util.FieldValidator
import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * An observer that forwards each value of the source, together with [liveData] and [target],
 * to the handler selected by [type].
 */
class SwitchingLiveDataObserver(@JvmField val target: Any,
                                @JvmField val liveData: MediatorLiveValue<*>,
                                @JvmField val type: Int) : Observer<Any?> {

    /**
     * Fixes type at 4, so every value goes to onClubChallengesChanged; target is typed
     * ChallengeTabMainViewModel here, so the compiler checks what the primary constructor only
     * checks on delivery.
     */
    constructor(liveData: MediatorLiveValue<*>, target: ChallengeTabMainViewModel) : this(target, liveData, 4)

    /**
     * Codes 0 to 7 each name one handler. Any other code, negative ones included, falls to
     * FieldValidator.validate, which gets no delivered value and so reruns on every change of the
     * source.
     */
    override fun onChanged(o: Any?) {
        // The casts of liveData to a parameterized MediatorLiveValue are unchecked, so a wrong
        // element type passes here and only fails where the stored value is later read.
        @Suppress("UNCHECKED_CAST")
        when (type) {
            // Each value cast uses a nullable type, so a null delivery is passed on as null, while
            // a value of another type throws ClassCastException.
            0 -> AuthForgotPasswordViewModel.onEmailValidityChanged(target as AuthForgotPasswordViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            1 -> AuthRegisterEmailViewModel.onEmailChanged(target as AuthRegisterEmailViewModel, liveData as MediatorLiveValue<Boolean>, o as String?)
            2 -> UpgradeFormMainViewModel.updateSubmitEnabledFromRequestText(target as UpgradeFormMainViewModel, liveData as MediatorLiveValue<Boolean>, o as String?)
            3 -> UpgradeFormMainVODViewModel.onTermsChanged(target as UpgradeFormMainVODViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            // Unlike the other branches, this handler takes liveData first and target second.
            4 -> ChallengeTabMainViewModel.onClubChallengesChanged(liveData as MediatorLiveValue<CharSequence>, target as ChallengeTabMainViewModel, o as List<*>?)
            5 -> HomeTabSearchResultViewModel.onItemsFoundChanged(target as HomeTabSearchResultViewModel, liveData as MediatorLiveValue<String>, o as Int?)
            6 -> MoreTabUpdatePasswordViewModel.onConfirmPasswordValidChanged(target as MoreTabUpdatePasswordViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            7 -> UserOnboardingEmergencyViewModel.updateNextButtonFromNameValidity(target as UserOnboardingEmergencyViewModel, liveData as MediatorLiveValue<Boolean>, o as Boolean?)
            else -> FieldValidator.validate(target as FieldValidator, liveData as MediatorLiveValue<Boolean>)
        }
    }
}
