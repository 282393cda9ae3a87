package payments

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.PaymentCancelSessionTypeToken
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutPayResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.mimevik.app.util.EnvHolder
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Checkout requests: the summary of a purchasable (with an optional promo code), the purchase that
 * opens a payment session for the drop-in, the drop-in's payments and details calls, and the cancel of
 * an open session.
 */
class PaymentApi {

    /** Body fields naming what is bought (a class, or a day pass for its day) and the promo code (left out when blank). */
    private fun purchaseBody(purchasable: Purchasable, promoCode: String?): JsonObject =
        JsonObject().apply {
            (purchasable as? ClassModel)?.let { addProperty("class_id", it.id) }
            (purchasable as? SolteTiaModel)?.let { addProperty("daily_pass_id", it.id); addProperty("date", it.date) }
            promoCode?.takeIf { it.isNotBlank() }?.let { addProperty("promo_code", it) }
        }

    fun <T> summary(
        context: Context,
        purchasable: Purchasable,
        promoCode: String?,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/checkout/summary"
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            purchaseBody(purchasable, promoCode),
            object : TypeToken<ApiResponse<CheckoutSummaryResponse>>() {}.type,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }

    /**
     * Answers the payment session (client key and environment) the drop-in is started with;
     * [sessionType] is the Gson type of that answer, which the checkout screen defines.
     */
    fun <T> purchase(
        context: Context,
        purchasable: Purchasable,
        promoCode: String?,
        billingAddressId: Int?,
        sessionType: Type,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/checkout/purchase"
        val body = purchaseBody(purchasable, promoCode).apply {
            addProperty("billing_address_id", billingAddressId)
        }
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            body,
            sessionType,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }

    /**
     * The drop-in's payment component data, sent with the URL a redirect comes back to.
     */
    fun <T> payments(
        context: Context,
        returnUrl: String,
        paymentComponentJson: JSONObject,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/checkout/payments"
        val body = JsonParser.parseString(paymentComponentJson.toString()).asJsonObject.apply {
            addProperty("return_url", returnUrl)
        }
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            body,
            CheckoutPayResponse::class.java,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }

    /** The result of an action (3DS, redirect) the drop-in handled. */
    fun <T> details(
        context: Context,
        actionComponentJson: JSONObject,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/checkout/payments/details"
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            JsonParser.parseString(actionComponentJson.toString()).asJsonObject,
            CheckoutPayResponse::class.java,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }

    fun <T> cancelSession(
        context: Context,
        listener: Response.Listener<T>,
        errorListener: Response.ErrorListener
    ): JsonGsonRequest<T> {
        val url = EnvHolder.baseUrl() + "/mobile" + "/v4/checkout/session/cancel"
        return JsonGsonRequest(
            Request.Method.POST,
            url,
            Unit,
            PaymentCancelSessionTypeToken().type,
            WebServiceManager.buildHeaders(context),
            listener,
            errorListener
        )
    }
}
