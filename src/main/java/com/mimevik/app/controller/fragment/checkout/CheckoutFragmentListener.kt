package com.mimevik.app.controller.fragment.checkout

import androidx.arch.core.util.Function
import android.content.res.Resources
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel

/**
 * The meaning of target depends on type and interface: Resources, Application or a fragment.
 * onRefresh casts to ChallengeTabMainFragment whatever the type. (The payment SDK's text-input
 * listener that R8 had merged into this class is not part of the app and is left to the SDK.)
 */
class CheckoutFragmentListener(@JvmField val type: Int, @JvmField val target: Any) :
    Function<Any?, Any?>,
    SwipeRefreshLayout.OnRefreshListener {

    override fun apply(t: Any?): Any? {
        return when (type) {
            0 -> CheckoutFragmentViewModel.onMarketplaceMembershipLinkChanged(
                target as Resources,
                t as BillingAddressModel
            )
            // Types 1 and 2 (the onboarding greeting title and the VOD-enabled membership check)
            // are not reached: those view models map their values themselves.
            else -> null
        }
    }

    override fun onRefresh() {
        val fragment = target as ChallengeTabMainFragment
        fragment.viewModel?.loadAllData()
        (fragment.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
    }

}
