package com.mimevik.app.controller.fragment.checkout

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.adyen.checkout.components.ui.view.AdyenTextInputEditText
import com.adyen.checkout.giftcard.GiftCardComponent
import com.adyen.checkout.giftcard.g
import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.useronboarding.greeting.UserOnboardingGreetingViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.UserModel
import com.mikhaellopez.lazydatepicker.LazyDatePicker
import rawinput.RawInputComponent
import rawinput.RawInputView
import textinput.TextInputComponent
import textinput.TextInputView

/**
 * The meaning of target depends on type and interface: Resources, Application, one of three input
 * views, or a fragment. onRefresh casts to ChallengeTabMainFragment whatever the type.
 */
class CheckoutFragmentListener(@JvmField val type: Int, @JvmField val target: Any) :
    mapping.ValueMapper<Any, Any?>,
    AdyenTextInputEditText.Listener,
    SwipeRefreshLayout.OnRefreshListener,
    LazyDatePicker.e {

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

    override fun onTextChanged(editable: Editable) {
        when (type) {
            0 -> {
                val view = target as TextInputView
                val inputData = (view.component as TextInputComponent).inputData
                // The input data is updated before notifying, so the component sees the new text.
                // The field's error is then cleared on every keystroke.
                inputData.value = editable.toString()
                view.notifyInputDataChanged()
                view.binding.textInputLayout.setError(null)
            }
            1 -> {
                val giftCardView = target as g
                val text = editable.toString()
                val giftCardInput = giftCardView.d
                giftCardInput.b = text
                (giftCardView.component as GiftCardComponent).D(giftCardInput)
                giftCardView.c.e.setError(null)
            }
            else -> {
                val view = target as RawInputView
                // The edit text's raw value is stored here, not the Editable passed in.
                val rawValue = view.editText.getRawValue()
                val inputData = view.inputData
                inputData.value = rawValue
                (view.component as RawInputComponent).inputDataChanged(inputData)
                view.textInputLayout.setError(null)
            }
        }
    }

    override fun onRefresh() {
        val fragment = target as ChallengeTabMainFragment
        fragment.viewModel?.loadAllData()
        (fragment.`_$_findCachedViewById`(R.id.pullToRefresh) as SwipeRefreshLayout?)?.isRefreshing = false
    }

}
