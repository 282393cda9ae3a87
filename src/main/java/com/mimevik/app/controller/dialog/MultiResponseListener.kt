/*
 * Routes a successful Volley response to a screen chosen by an integer kind, casting both target
 * and response to what that kind expects. Kind 0 saves the returned user and submits the tax
 * number dialog. Kind 1 hands the response to the checkout view model, and kind 2 opens a
 * cancellation dialog. Every other kind marks a SolteTia booking as attended and refreshes its
 * details.
 */
package com.mimevik.app.controller.dialog

import app.shared.SharedUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.android.volley.Response
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.SolteTiaDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.CancellationDataModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import androidx.transition.AutoTransition
import androidx.transition.Fade
import androidx.transition.TransitionManager

class MultiResponseListener(
    kind: Int,
    any: Any,
) : Response.Listener<Any?> {

    private val kind = kind
    private val target = any

    override fun onResponse(t: Any?) {
        when (kind) {
            0 -> {
                (target as TaxIdentificationNumberDialog).run {
                    val response = t as ApiResponse<*>
                    // The user is the response's second component and may be null. It is stored
                    // under the key user before onSubmit runs with 0.
                    val model = response.component2() as UserModel?
                    findViewById<LoadingBar>(R.id.loading)?.hide()
                    SharedUtils.saveValue(activity, model, "user")
                    onSubmit(this, 0)
                }
            }
            1 -> {
                CheckoutFragmentViewModel.onCheckoutResponse(target as CheckoutFragmentViewModel, t as ApiResponse<*>)
            }
            2 -> {
                (target as ClassDetailsFragment).run {
                    val response = t as ApiResponse<CancellationDataModel?>
                    view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                    // A response with null data still opens the dialog, using a default
                    // CancellationDataModel.
                    showCancellationDialog(response.data ?: CancellationDataModel())
                }
            }
            else -> {
                (target as SolteTiaDetailsFragment).apply {
                    activity

                    // attendedAt is in whole seconds, so 12345 ms becomes 12 s by integer
                    // division. Both fields stay unchanged when solteTia or its booking is null.
                    solteTia?.booking?.attendedAt = System.currentTimeMillis() / 1000
                    solteTia?.booking?.attendance = true

                    (view?.findViewById<LinearLayout>(R.id.swipeLayout)?.apply {
                        TransitionManager.beginDelayedTransition(this, Fade(Fade.OUT))
                    })?.setVisibility(View.GONE)

                    (view?.findViewById<FrameLayout>(R.id.dpContainer)?.apply {
                        // The slider is left out, so its running fade is not cancelled and ends with it GONE.
                        TransitionManager.beginDelayedTransition(this, AutoTransition().excludeTarget(R.id.swipeLayout, true))
                    })

                    // Rebinding follows the booking update, so the details reflect the attendance.
                    bindSolteTiaDetails()
                    view?.findViewById<LoadingBar>(R.id.loading)?.hide()
                }
            }
        }
    }
}
