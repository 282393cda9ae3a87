package com.mimevik.app.controller.activity.checkout

import android.app.Application
import android.widget.AbsListView
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData
import classes.ClassesListFragment
import com.mimevik.app.controller.adapter.UnattendedClassAdapter
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UnattendedClassModel
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.livedataktx.MediatorLiveValue

// Shared observer; [selector] picks which of the wrapped callbacks runs.
class ConfirmationCheckedListener(
    private val selector: Int,
    private val target: Any?,
    private val argument: Any?
) : Observer<Any?> {
    /**
     * Each selector fixes the runtime types of target, argument and value, and a mismatch throws
     * ClassCastException when a change arrives.
     */
    override fun onChanged(value: Any?) {
        when (selector) {
            0 -> CheckoutActivityViewModel.onConfirmationCheckedChanged(target as CheckoutActivityViewModel, argument as MediatorLiveValue<*>, value as Boolean?)
            // Selector 1 (the e-mail login view model's e-mail state handler) is not reached: that
            // view model wires its mediators itself.
            2 -> AuthEntryChoiceViewModel.onSourceChanged(target as AuthEntryChoiceViewModel, argument as MediatorLiveValue<Boolean>)
            // Unlike the other branches, target here is the MediatorLiveData<*> and argument is the view model.
            3 -> CheckoutFragmentViewModel.onTotalAmountChanged(target as MediatorLiveData<*>, argument as CheckoutFragmentViewModel, value as Double?)
            4 -> CreateUpdateBillingAddressViewModel.onLoadingChanged(target as CreateUpdateBillingAddressViewModel, argument as MediatorLiveValue<*>, value as Boolean?)
            5 -> MoreTabDeleteAccountViewModel.onConfirmationStateChanged(target as MoreTabDeleteAccountViewModel, argument as MediatorLiveValue<Boolean?>, value as Boolean?)
            // Selector 6 (the feedback text) is not reached: the feedback view model observes its
            // text itself.
            7 -> {
                val fragment = target as ClassesListFragment
                val activityContext = argument as Application
                val classes = value as List<*>?
                val view = fragment.view
                val listView: AbsListView? = if (view != null) {
                    view.findViewById<NonScrollListView>(R.id.classes)
                } else {
                    null
                }
                // When the list view exists the emitted list must be non-null, or the !! throws.
                if (listView != null) {
                    // A fresh adapter is built on every emission, so nothing from the previous
                    // list is kept.
                    val adapter = UnattendedClassAdapter(activityContext)
                    @Suppress("UNCHECKED_CAST")
                    adapter.units = classes!! as List<UnattendedClassModel>
                    adapter.notifyDataSetChanged()
                    listView.adapter = adapter
                }
            }
            // The survey-visibility selector is not reached: the survey helper observes its
            // sources itself.
        }
    }
}
