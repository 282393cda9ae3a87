package com.mimevik.app.controller.fragment.checkout

import android.app.Application
import android.content.res.Resources
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.greeting.UserOnboardingGreetingViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.UserModel

/**
 * The meaning of target depends on type and interface: Resources, Application or a fragment.
 * onRefresh casts to ChallengeTabMainFragment whatever the type. (The payment SDK's text-input
 * listener that R8 had merged into this class is not part of the app and is left to the SDK.)
 */
class CheckoutFragmentListener(@JvmField val type: Int, @JvmField val target: Any) :
    mapping.ValueMapper<Any, Any?>,
    SwipeRefreshLayout.OnRefreshListener {

    override fun apply(t: Any?): Any? {
        return when (type) {
            0 -> CheckoutFragmentViewModel.onMarketplaceMembershipLinkChanged(
                target as Resources,
                t as BillingAddressModel
            )
            1 -> UserOnboardingGreetingViewModel.buildTitle(target as Resources, t as UserModel)
            else -> AuthEntryChoiceViewModel.onVodEnabledMembershipChanged(target as Application, t as List<*>)
        }
    }

    override fun onRefresh() {
        val fragment = target as ChallengeTabMainFragment
        fragment.viewModel?.loadAllData()
        (fragment.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
    }

}
