package com.mimevik.app.controller.service

import android.content.Intent
import broadcast.LocalBroadcaster
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.dropin.service.c_2
import com.adyen.checkout.dropin.service.g
import com.adyen.checkout.redirect.RedirectComponent
import com.android.volley.VolleyError
import com.android.volley.toolbox.m_2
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

/**
 * Each payment call sends its request, broadcasts that it was sent, then blocks until
 * handlePaymentResponse turns the reply into a result.
 */
class AdyenDropInService : c_2() {

    override fun h(actionComponentJson: JSONObject): g {

        val res = m_2<CheckoutPayResponse>()
        val request = WebServiceManager.getApis().getCheckoutApi().m(applicationContext,
            actionComponentJson, res, res)
        VolleySingleton.getInstance(this).requestQueue!!.add(request)

        // This is broadcast right after queuing, before any response arrives.
        LocalBroadcaster.getInstance(this).sendBroadcast(Intent("adyen_details_request_sent"))
        return handlePaymentResponse(res)
    }

    /**
     * The return URL from RedirectComponent goes with the request so a redirect can come back to
     * the app.
     */
    override fun i(paymentComponentJson: JSONObject): g {

        val payRes = m_2<CheckoutPayResponse>()
        val returnUrl = RedirectComponent.getReturnUrl(applicationContext)
        val payRequest = WebServiceManager.getApis().getCheckoutApi().E(applicationContext,
            returnUrl, paymentComponentJson, payRes, payRes)
        VolleySingleton.getInstance(this).requestQueue!!.add(payRequest)

        LocalBroadcaster.getInstance(this).sendBroadcast(Intent("adyen_payment_request_sent"))
        return handlePaymentResponse(payRes)
    }

    /**
     * This waits at most 30 seconds for the reply. Every failure path ends in a serialized
     * ApiErrorDialogModel and an "adyen_request_failed" broadcast. Success paths return early, so
     * that broadcast is sent only on failure.
     */
    fun handlePaymentResponse(response: m_2<CheckoutPayResponse>): g {
        var errorModel: VolleyErrorHandler.ApiErrorDialogModel?
        try {
            val value = response.get(30L, TimeUnit.SECONDS)

            // The `action` field is present when there is an action to handle.
            val data = value?.data
            if (data != null) {
                var finishResult: g
                // An "action" entry is deserialized into an Adyen Action for the drop-in to
                // handle. Without one, an empty string is passed to b_2.
                if (data.containsKey("action")) {
                    val action = Action.SERIALIZER.deserialize(JSONObject(DeserializerImpl.toJson(data["action"])))
                    finishResult = g.a_2(action)
                } else {
                    finishResult = g.b_2("")
                }
                return finishResult
            }
            // A reply with no data counts as a generic failure.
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
            // A Volley error is built into the server's error model. Any other cause falls back to
            // the generic retry message.
            errorModel = (e.cause as? VolleyError)?.let {
                VolleyErrorHandler.buildErrorModel(
                    applicationContext, it,
                    object : TypeToken<VolleyErrorHandler.ApiErrorDialogModel>() {}.type)
            } ?: createErrorInfo("error_try_again", getString(R.string.error_try_again))
        } catch (e: Exception) {
            errorModel = createErrorInfo("error_try_again", getString(R.string.error_try_again))
        }
        LocalBroadcaster.getInstance(this).sendBroadcast(Intent("adyen_request_failed"))
        return g.b_2(DeserializerImpl.toJson(errorModel))
    }

    companion object {
        @JvmStatic
        fun createErrorInfo(code: String, message: String): VolleyErrorHandler.ApiErrorDialogModel {
            return VolleyErrorHandler.ApiErrorDialogModel(null, "OP", message, code)
        }
    }

}
