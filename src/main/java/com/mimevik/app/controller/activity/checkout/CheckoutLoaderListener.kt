/*
 * Lets one LiveData Observer class serve many unrelated screens. The constructor stores a selector
 * and two untyped slots, and onChanged casts target, argument and the emitted value to whatever
 * that selector's branch expects before running it. Branches 0, 2, 3 and 5 forward to static
 * view-model handlers, 6 and 7 work on fragments directly, 8 recomputes a mediator, and all other
 * selectors gate single events. A selector paired with the wrong slot types throws
 * ClassCastException only when a value arrives.
 */
package com.mimevik.app.controller.activity.checkout

import android.app.Application
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.m2
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabbooking.bookingsoftheday.pager.BookingsOfTheDayListPagerViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordFragment
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.tabmore.referfriend.MoreTabReferAFriendViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.CircleCropTransformation
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import app.review.ReferAFriendFragment
import app.shared.SharedUtils

// Shared observer; [selector] picks which of the wrapped callbacks runs.
class CheckoutLoaderListener(
    private val selector: Int,
    private val target: Any?,
    private val argument: Any?
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (selector) {
            // The new loading flag is cast to Boolean?, so a null emission reaches the handler as
            // null and is not replaced with a default.
            0 -> CheckoutActivityViewModel.onCheckoutLoadingChanged(target as CheckoutActivityViewModel, argument as MediatorLiveValue<*>, value as Boolean?)
            // Selector 1 (the e-mail login view model's loader handler) is not reached: that view
            // model wires its mediators itself.
            2 -> AuthEntryChoiceViewModel.onSourceChanged(target as AuthEntryChoiceViewModel, argument as MediatorLiveValue<Boolean>)
            // The slots are swapped compared with branch 0: target holds the MediatorLiveData and
            // argument holds the view model.
            3 -> CheckoutFragmentViewModel.onPurchasableChanged(target as MediatorLiveData<*>, argument as CheckoutFragmentViewModel, value as Purchasable?)
            4 -> (target as BookingsOfTheDayListPagerViewModel).updateShowLoader(argument as MediatorLiveValue<Int>)
            // The emitted value is cast to Int?, while the mediator passed alongside it is typed
            // Boolean?.
            5 -> MoreTabDeleteAccountViewModel.onShowLoaderChanged(target as MoreTabDeleteAccountViewModel, argument as MediatorLiveValue<Boolean?>, value as Int?)
            6 -> {
                val fragment = target as MoreTabUpdatePasswordFragment
                val viewModel = argument as MoreTabUpdatePasswordViewModel
                @Suppress("UNUSED_VARIABLE")
                val passwordChanged = value as Boolean?
                val context = fragment.activity
                // When the fragment has no activity or its activity is not a
                // ParentAppCompatActivity, the whole block is skipped and nothing is logged, shown
                // or logged out.
                val parentContext = if (context is ParentAppCompatActivity) context else null
                if (parentContext != null) {
                    LogManager.info(
                        viewModel.name(),
                        "asked to be logout after: changePassword",
                        true
                    )
                    SharedUtils.showSuccessToastFromResource(parentContext, R.string.update_password_successful_and_logged_out).show()
                    val params = Bundle().apply { putString("event", "password_changed") }
                    m2.h0(parentContext, "app_event_user_logged_out", params)
                    // Logout runs last, after the log entry, toast and event have been issued, and
                    // it receives null.
                    parentContext.logout(null)
                }
            }

            7 -> {
                val fragment = target as ReferAFriendFragment
                val activityContext = argument as Application
                val brandedText = value as MoreTabReferAFriendViewModel.BrandedText
                // Each text is set only if the fragment still has a view and that id is found in
                // it, so a detached fragment makes every update a no-op.
                fragment.view?.findViewById<TextView>(R.id.toolbarImageTitle)?.text = brandedText.imageTitle
                fragment.view?.findViewById<TextView>(R.id.toolbarTitle)?.text = brandedText.title
                fragment.view?.findViewById<TextView>(R.id.subtitle)?.text = brandedText.subtitle
                fragment.view?.findViewById<TextView>(R.id.codeHint)?.text = brandedText.codeHint
                fragment.view?.findViewById<AnimatedButton>(R.id.shareButton)?.text = brandedText.shareButtonText
                fragment.view?.findViewById<TextView>(R.id.rulesDisclaimerText)?.text = brandedText.rulesDisclaimer
                fragment.view?.findViewById<TextView>(R.id.rulesTitle)?.text = brandedText.rulesTitle
                val toolbarImage = fragment.view?.findViewById<ImageView>(R.id.toolbarImage)
                if (toolbarImage != null) {
                    // The image is loaded with the Application context and cropped to a circle,
                    // and black is shown until it arrives.
                    Glide
                        .with(activityContext)
                        .load(brandedText.imageUrl)
                        .apply(RequestOptions.bitmapTransform(CircleCropTransformation()).placeholder(R.color.black)).into(toolbarImage)
                }
            }

            8 -> {
                @Suppress("UNCHECKED_CAST")
                val fragment = argument as MediatorLiveValue<Any?>
                @Suppress("UNCHECKED_CAST")
                val nextUpdate = target as (() -> Any?)
                // The supplier runs on every change of any source this observer watches, and its
                // result replaces the mediator's value, while the emitted value is ignored.
                fragment.value = nextUpdate()
            }
            else -> {
                val pending = target as SingleLiveEvent<*>
                @Suppress("UNCHECKED_CAST")
                val observer = argument as Observer<Any?>
                // compareAndSet clears the pending flag atomically, so each time the flag is set
                // only the first onChanged call passes the value on, and calls made while nothing
                // is pending are dropped.
                if (pending.pending.compareAndSet(true, false)) {
                    observer.onChanged(value)
                }
            }
        }
    }

    /**
     * This constructor builds branch 8, with the mediator in the argument slot and the supplier in
     * the target slot.
     */
    constructor(argument: MediatorLiveValue<*>, target: () -> Any?) : this(8, target, argument)
}
