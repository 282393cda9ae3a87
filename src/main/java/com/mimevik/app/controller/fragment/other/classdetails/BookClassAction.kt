/*
 * Handles a booking tap on the class details screen. A class that is not purchasable goes to the
 * fragment's free booking. Otherwise a StartCheckoutResult is built and either invoked at once or
 * passed to a reserve-for-payment request. That request's success listener receives it, so
 * checkout follows the reservation. The purchasable check uses the constructor's class, while the
 * paid path uses the fragment's current classModel.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.content.Context
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.home.HomeErrorListener2
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.ReserveClassResponse
import com.google.gson.Gson

internal class BookClassAction(
    private val ff: ClassDetailsFragment,
    private val classModel: ClassModel,
) : () -> Unit {
    override fun invoke() {
        if (!classModel.isPurchasable()) {
            ff.bookForFree()
        } else {
            // On the paid path nothing happens if the fragment has no class model, the class gives
            // no purchasable, or the activity is not a HomeActivity.
            ff.classModel?.let { classModel ->
                classModel.purchasable()?.let { purchasable ->
                    (ff.activity as? HomeActivity)?.let { homeActivity ->
                        val startCheckout = StartCheckoutResult(ff, homeActivity, purchasable)
                        // Without an enabled checkout timer flag the checkout starts right away,
                        // otherwise the class is reserved first
                        var skipReserve = false
                        val context: Context? = ff.context
                        // With no context the flag is never read and skipReserve stays false, so
                        // the class is reserved before checkout.
                        if (context != null) {
                            var checkoutTimer = FeatureFlagSettingModel(false)
                            // Any exception while reading or parsing the setting is swallowed.
                            // This leaves the default FeatureFlagSettingModel(false) in place, and
                            // that model's enabled value then decides the branch.
                            try {
                                val json = SettingManager.getSetting(
                                    context,
                                    SettingManager.SETTINGS.FF_CHECKOUT_TIMER,
                                    null,
                                    null,
                                    null
                                )
                                checkoutTimer = Gson().fromJson(json, FeatureFlagSettingModel::class.java)
                            } catch (e: Exception) {
                            }
                            if (!checkoutTimer.enabled) {
                                skipReserve = true
                            }
                        }
                        if (skipReserve) {
                            startCheckout.invoke(null)
                        } else {
                            ff.view?.findViewById<LoadingBar>(R.id.loading)?.show()
                            ff.hideTransientErrors()
                            // The flag is set before refreshButtons, so the refresh runs with the
                            // reserving state already true.
                            ff.reservingLoading = true

                            ff.refreshButtons(homeActivity, classModel)

                            // Disabling comes after the refresh, so it is the last button change
                            // before the request is queued.
                            ff.disableButtons()

                            ff.logEvent("reserve: try reserve")
                            ff.logScreenEvent("class_try_reserve")

                            // The request goes on the activity's Volley queue. Success reaches
                            // ReserveSuccessListener, which holds startCheckout, and errors reach
                            // HomeErrorListener2.
                            homeActivity.requestQueue.add(
                                WebServiceManager.getApis().getClassApi().reserveForPayment<ApiResponse<ReserveClassResponse>>(
                                    homeActivity,
                                    classModel,
                                    ReserveSuccessListener(ff, homeActivity, classModel, startCheckout),
                                    HomeErrorListener2(ff, homeActivity, classModel)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
