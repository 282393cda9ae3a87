/*
 * Handles activity results for two screens, with kind picking the path. Kind 0 serves the checkout
 * fragment. It turns the result intent into a PaymentResult, then acts on it: an empty success
 * payload records a purchase bundle and closes the activity with RESULT_OK, a non-empty one shows
 * an API error dialog, and a cancel or failure cancels the checkout session. Any other kind serves
 * the class details fragment and, on RESULT_OK, suppresses refresh, logs an event and reloads the
 * club. A fragment that does not match its kind makes the cast throw ClassCastException.
 */
package com.mimevik.app.controller.fragment.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.m2
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.google.gson.reflect.TypeToken
import app.util.helpers.DateFormatUtils
import observers.PaymentResult

class CheckoutResultCallback(
    private val fragment: BackableNamedFragment,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                fragment as CheckoutFragment
                val data = result.data
                // A null intent, or a result code and extras that fit neither the cancel case nor
                // the success case, leaves r null, and the callback then does nothing.
                val r = if (data != null) {
                    if (result.resultCode == Activity.RESULT_CANCELED && data.hasExtra("error_reason")) {
                        // Only the exact reason "Canceled by user" counts as a user cancel. Any
                        // other reason, including a null string read as empty, is a failure, and
                        // both outcomes take the same cancel-session path below.
                        if ((data.getStringExtra("error_reason") ?: "") == "Canceled by user") {
                            PaymentResult.PaymentCancelled()
                        } else {
                            PaymentResult.PaymentFailed()
                        }
                    } else if (result.resultCode == Activity.RESULT_OK && data.hasExtra("payment_result")) {
                        // A missing payload string becomes empty, which the success branch below
                        // treats as a completed purchase.
                        PaymentResult.PaymentSuccess(data.getStringExtra("payment_result") ?: "")
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (r != null) {
                    when (r) {
                        is PaymentResult.PaymentSuccess -> {
                            // An empty payload means the purchase went through, and a non-empty
                            // payload is parsed as JSON for an API error dialog.
                            if (r.payload.isEmpty()) {
                                // Track purchase event
                                fragment.activity?.let { context ->
                                    val startTime = fragment.purchasable?.startTime() ?: 0L
                                    val timeZone = fragment.purchasable?.club(fragment.activity)?.timezone
                                    val timeClass = DateFormatUtils.formatTime(context, timeZone, startTime)
                                    fragment.activity?.let {
                                        val bundle = Bundle().apply {
                                            // Missing view model values fall back to null for the
                                            // coupon and to 0.0 for tax and value, so every key is
                                            // still written when there is no promo code.
                                            putString("coupon", fragment.viewModel?.currentPromoCode?.value as String?)
                                            putString("currency",
                                                AppUtils.getCurrency(
                                                    context,
                                                    fragment.purchasable?.countryCode()
                                                ))
                                            putDouble("tax", fragment.viewModel?.taxAmount?.value ?: 0.0)
                                            putDouble("value", fragment.viewModel?.totalPrice?.value ?: 0.0)
                                            putString("country_code", fragment.purchasable?.countryCode())
                                            putString("class_name", fragment.purchasable?.name())
                                            putString("club_name", fragment.purchasable?.club(fragment.activity)?.name)
                                            putString("time_class", timeClass)
                                        }
                                        m2.h0(it, "purchase", bundle)
                                    }
                                }
                                // Finishing with RESULT_OK comes after the purchase bundle is
                                // handed off, so the caller sees the checkout as completed.
                                fragment.activity?.setResult(Activity.RESULT_OK, Intent())
                                fragment.activity?.finish()
                            } else {
                                val type = object : TypeToken<VolleyErrorHandler.ApiErrorDialogModel>() {}.type
                                // If the payload deserializes to null, a fallback model with code
                                // "OP" and the generic try-again string is used, so a dialog still
                                // appears while the activity exists.
                                val apiError =
                                    DeserializerImpl.fromJson(r.payload, type) as VolleyErrorHandler.ApiErrorDialogModel?
                                        ?: VolleyErrorHandler.ApiErrorDialogModel(
                                            null,
                                            "OP",
                                            fragment.getString(R.string.error_try_again),
                                            "error_try_again"
                                        )

                                fragment.activity?.let { context ->
                                    ApiErrorDialog(context, apiError)
                                }?.show()
                            }
                        }

                        is PaymentResult.PaymentCancelled, is PaymentResult.PaymentFailed -> { // Cancel Session
                            // Cancel and failure are handled alike, and nothing happens if the
                            // view model is null.
                            fragment.viewModel?.cancelCheckoutSession()
                        }
                    }

                }
            }

            else -> {
                fragment as ClassDetailsFragment
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.suppressRefresh = true
                    // The event name follows classModel.isHardbookable: true gives class_booked,
                    // while false or a null model gives class_saved.
                    fragment.logScreenEvent(if (fragment.classModel?.isHardbookable == true) "class_booked" else "class_saved")
                    fragment.loadClub()
                }
            }
        }

    }
}
