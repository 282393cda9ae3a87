package com.mimevik.app.controller.activity.checkout

import android.app.Application
import android.widget.AbsListView
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData
import classes.ClassesListFragment
import com.mimevik.app.controller.adapter.UnattendedClassAdapter
import com.mimevik.app.controller.fragment.auth.loginemail.AuthLoginEmailViewModel
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.fitnessfirst.R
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
            1 -> AuthLoginEmailViewModel.onEmailStateChanged(target as AuthLoginEmailViewModel, argument as MediatorLiveValue<*>, value as Int?)
            2 -> AuthEntryChoiceViewModel.onLoadingChanged(target as AuthEntryChoiceViewModel, argument as MediatorLiveValue<*>, value as Boolean?)
            // Unlike the other branches, target here is the MediatorLiveData<*> and argument is the view model.
            3 -> CheckoutFragmentViewModel.onTotalAmountChanged(target as MediatorLiveData<*>, argument as CheckoutFragmentViewModel, value as Double?)
            4 -> CreateUpdateBillingAddressViewModel.onLoadingChanged(target as CreateUpdateBillingAddressViewModel, argument as MediatorLiveValue<*>, value as Boolean?)
            5 -> MoreTabDeleteAccountViewModel.onConfirmationCheckedChanged(target as MoreTabDeleteAccountViewModel, argument as MediatorLiveValue<*>, value as Boolean?)
            6 -> MoreTabSendFeedbackViewModel.onFeedbackTextChanged(target as MoreTabSendFeedbackViewModel, argument as MediatorLiveValue<*>, value as String?)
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
                    adapter.units = classes!!
                    adapter.notifyDataSetChanged()
                    listView.adapter = adapter
                }
            }
            else -> {
                // Every selector other than 0 to 7 lands here, and the emitted value is ignored.
                val viewModel = target as CanCheckExperienceSurveyStatusImpl
                val fragmentStateChanged = argument as MediatorLiveValue<*>
                CanCheckExperienceSurveyStatusImpl.updateSurveyVisibility(viewModel, fragmentStateChanged)
            }
        }
    }
}
