/*
 * Backs the Adyen drop-in with the app's checkout API. Both drop-in callbacks build a Volley
 * request whose success and error listener is one RequestFuture. Each queues it on the
 * VolleySingleton queue, broadcasts locally that the request went out, then blocks in
 * handlePaymentResponse. That method maps the response to an Action result when its data holds an
 * "action" entry and to an empty Finished result otherwise. On missing data or any caught failure
 * it broadcasts "adyen_request_failed" and returns Finished carrying the error model serialized to
 * JSON.
 */
package com.mimevik.app.controller.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.dropin.service.DropInService
import com.adyen.checkout.dropin.service.DropInServiceResult
import com.adyen.checkout.redirect.RedirectComponent
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.responses.CheckoutPayResponse
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.volley.VolleyErrorHandler
import com.mimevik.app.util.volley.VolleySingleton
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONObject

class AdyenDropInService : DropInService() {

    override fun makeDetailsCall(actionComponentJson: JSONObject): DropInServiceResult {

        // The future serves as both listener and error listener, so get() either returns the
        // parsed response or throws an ExecutionException wrapping the VolleyError.
        val res = RequestFuture.newFuture<CheckoutPayResponse>()
        val request = WebServiceManager.getApis().getCheckoutApi().details(applicationContext,
            actionComponentJson, res, res)
        VolleySingleton.getInstance(this).requestQueue!!.add(request)

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("adyen_details_request_sent"))
        return handlePaymentResponse(res)
    }

    override fun makePaymentsCall(paymentComponentJson: JSONObject): DropInServiceResult {

        val payRes = RequestFuture.newFuture<CheckoutPayResponse>()
        // The return URL comes from RedirectComponent and is sent with the payment, so a
        // redirect-based method can come back to the drop-in.
        val returnUrl = RedirectComponent.getReturnUrl(applicationContext)
        val payRequest = WebServiceManager.getApis().getCheckoutApi().payments(applicationContext,
            returnUrl, paymentComponentJson, payRes, payRes)
        VolleySingleton.getInstance(this).requestQueue!!.add(payRequest)

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("adyen_payment_request_sent"))
        return handlePaymentResponse(payRes)
    }

    /**
     * Waits synchronously on the future, so it must run off the main thread, as DropInService
     * calls do.
     */
    fun handlePaymentResponse(response: RequestFuture<CheckoutPayResponse>): DropInServiceResult {
        var errorModel: VolleyErrorHandler.ApiErrorDialogModel?
        try {
            // Blocks for at most 30 seconds; a slower response lands in the TimeoutException
            // branch.
            val value = response.get(30L, TimeUnit.SECONDS)

            // The `action` field is present when there is an action to handle.
            val data = value?.data
            if (data != null) {
                var finishResult: DropInServiceResult
                // An "action" entry is deserialized into an Adyen Action for the drop-in to
                // handle. Without one, an empty string is passed to Finished.
                if (data.containsKey("action")) {
                    val action = Action.SERIALIZER.deserialize(JSONObject(DeserializerImpl.toJson(data["action"])))
                    finishResult = DropInServiceResult.Action(action)
                } else {
                    finishResult = DropInServiceResult.Finished("")
                }
                return finishResult
            }
            // Reached when the response or its data is null.
            errorModel = createErrorInfo("error_try_again", getString(R.string.error_try_again))

        } catch (e: InterruptedException) {
            errorModel = createErrorInfo(
                "app_network_error_interruption",
                getString(R.string.app_network_error_interruption)
            )
        } catch (e: TimeoutException) {
            errorModel = createErrorInfo(
                "app_network_error_timeout",
                getString(R.string.app_network_error_timeout)
            )
        } catch (e: ExecutionException) {
            // A VolleyError cause is turned into an error model by VolleyErrorHandler. Any other
            // cause, or a null model from the handler, falls back to the generic try-again error.
            errorModel = (e.cause as? VolleyError)?.let {
                VolleyErrorHandler.buildErrorModel(
                    applicationContext, it,
                    object : TypeToken<VolleyErrorHandler.ApiErrorDialogModel>() {}.type)
            } ?: createErrorInfo("error_try_again", getString(R.string.error_try_again))
        } catch (e: Exception) {
            errorModel = createErrorInfo("error_try_again", getString(R.string.error_try_again))
        }
        // Every failure path reaches this broadcast; successful results return earlier and skip
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("adyen_request_failed"))
        return DropInServiceResult.Finished(DeserializerImpl.toJson(errorModel))
    }

    companion object {
        @JvmStatic
        fun createErrorInfo(code: String, message: String): VolleyErrorHandler.ApiErrorDialogModel {
            // The first field stays null and the second is fixed to "OP"; only the message and
            // code come from the caller.
            return VolleyErrorHandler.ApiErrorDialogModel(null, "OP", message, code)
        }
    }

}
