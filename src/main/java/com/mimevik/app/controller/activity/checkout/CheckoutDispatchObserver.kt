package com.mimevik.app.controller.activity.checkout

import android.os.Bundle

import androidx.lifecycle.Observer

import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailFragment
import com.mimevik.app.controller.fragment.checkout.CheckoutFragment
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentNavigator
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.util.livedataktx.MediatorLiveValue

import app.shared.SharedUtils

/**
 * Observer shared by several screens; [kind] selects which handler runs with [owner] and [argument].
 */
class CheckoutDispatchObserver(val kind: Int, val owner: Any, val argument: Any) :
    Observer<Any?> {

    /**
     * As with the other shared observer, each cast fails if kind, owner, argument and value do not
     * belong together.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val host = owner as CheckoutActivity
                val purchasable = argument as Purchasable
                val value = value as Boolean
                // Only true opens checkout. False leaves the current screen.
                value.takeIf { it }?.run {
                    FragmentNavigator.showFragment(
                        host, host.supportFragmentManager,
                        CheckoutFragment().apply {
                            arguments = Bundle().also {
                                // The purchasable is stored under the key "purchasable", so the
                                // reading side must use the same key.
                                it.putSerializable("purchasable", purchasable)
                            }
                        }
                    )
                }
            }
            1 -> {
                // This kind takes its fragment from argument and does not use owner.
                val host = argument as AuthLoginEmailFragment
                val user = value as UserModel?
                if (user != null) {
                    val listener = host.activity as? AuthLoginEmailFragment.LoginListener
                    if (listener != null) {
                        listener.onUserLoaded(user)
                        // Returning here is what keeps the error toast from also appearing after a
                        // successful load.
                        return
                    }
                }
                // No user or no listening activity: tell the user to try again
                host.activity?.run {
                    SharedUtils.showErrorToastFromResource(
                        this,
                        R.string.error_try_again
                    ).show()
                }
            }
            2 -> {
                // For kinds 2 to 4, 6 and 7, owner is the view model and argument is the mediator
                // it writes to.
                val host = owner as CheckoutFragmentViewModel
                val output = argument as MediatorLiveValue<Any?>
                CheckoutFragmentViewModel.onCheckoutFlagChanged(host, output, value as Boolean)
            }
            3 -> {
                val host = owner as CreateUpdateBillingAddressViewModel
                val output = argument as MediatorLiveValue<Any?>
                CreateUpdateBillingAddressViewModel.onBillingFlagChanged(host, output, value as Boolean)
            }
            // Kinds 4 to 7 (the VOD upgrade form, the home tab's gym list, and the onboarding
            // date-of-birth and name screens) are not reached: those view models wire their
            // mediators themselves.
            8 -> {
                val host = owner as CanUseReferAFriendImpl
                val output = argument as MediatorLiveValue<Boolean>
                // The value is ignored. Any change only triggers a recompute.
                CanUseReferAFriendImpl.updateCanShare(host, output)
            }
            // The remaining kind belonged to the bug-report SDK's own observer, which R8 had
            // merged here; it is not part of the app.
        }
    }
}
