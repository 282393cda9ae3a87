/*
 * Keeps stateless helpers for the keyboard, toasts, LiveData mapping and stored values, plus
 * instance methods that put together JsonGsonRequest objects for the user's addresses and terms.
 * The toast helpers come in pairs: each resource variant resolves a string and passes it to the
 * matching text variant, which builds a CustomToast with its own icon and colour. Every request
 * builder follows one pattern: a URL under EnvHolder.baseUrl(), a JsonObject or Unit body, a Gson
 * type for parsing, and headers from WebServiceManager. The builders only return the request and
 * do not submit it to any queue.
 */
package app.shared

import com.mimevik.app.api.impl.TermsAcceptTypeToken
import com.mimevik.app.model.responses.ApiResponse
import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.Response
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddress
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.BillingAddressResponse
import com.mimevik.app.model.BillingAddresses
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import persistence.ValueStore
import toast.CustomToast

/**
 * The app's shared helpers: keyboard, toasts, live-data mapping, stored values, and the address
 * and terms requests. (Library code once merged into this class is in SharedUtilsLibraryParts.kt.)
 */
class SharedUtils {
    companion object {
        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            // A destroyed activity is skipped before its input method service and focused view are
            // read; when nothing has focus, a new View supplies the window token instead.
            if (activity.isDestroyed) {
                return
            }
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(
                        (activity.currentFocus ?: View(activity)).windowToken, 0)
        }

        @JvmStatic
        fun showToastFromResource(context: Context,
                                  resId: Int): Toast = try {
            // If getString throws, for instance on an id with no string behind it, the generic
            // internal error text is shown instead. The catch also covers a failure inside
            // showInfoToast, which then runs again with that text.
            showInfoToast(context, context.getString(resId))
        } catch (e: Exception) {
            showInfoToast(context, context.getString(R.string.error_internal))
        }

        /**
         * Messages shorter than 50 characters get LENGTH_SHORT and longer ones LENGTH_LONG, so a
         * 49-character message is short and a 50-character one is long.
         */
        @JvmStatic
        fun showInfoToast(context: Context,
                          msg: String): Toast = CustomToast.make(
                context,
                msg,
                ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_info_outline_white_24dp),
                ContextCompat.getColor(context, R.color.infoColor),
                ContextCompat.getColor(context, R.color.defaultTextColor),
                if (msg.length < 50) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)

        /**
         * Delegates to the lifecycle map extension, so the returned LiveData emits mapper's result
         * for each value the source emits.
         */
        @JvmStatic
        fun <X, Y> map(liveData: LiveData<X>, mapper: (X) -> Y): LiveData<Y> =
            liveData.map(mapper)

        /**
         * Calls [attempt] up to three times, at least [interval] nanoseconds apart, until it returns true.
         */
        @JvmStatic
        fun retryWithInterval(interval: Long, attempt: () -> Boolean) {
            // Starting one interval in the past makes the first check pass at once, so the first
            // attempt runs without waiting.
            var lastAttempt = System.nanoTime() - interval
            var count = 1
            var done = false
            // Example with an interval of 1_000_000 ns and attempt returning false, false, true:
            // calls happen at t, at t+1 ms or later, and at t+2 ms or later, and the third call
            // ends the loop.
            while (count <= 3 && !done) {
                // The loop polls System.nanoTime without sleeping, so the calling thread stays
                // busy until the next attempt is due. Comparing differences of nanoTime values
                // keeps the check correct even if the counter wraps.
                if (System.nanoTime() - lastAttempt >= interval) {
                    done = attempt()
                    lastAttempt = System.nanoTime()
                    // count goes up only after an attempt, so exactly three calls happen when
                    // every one returns false. The method then returns without reporting the
                    // failure.
                    count++
                }
            }
        }

        /**
         * Same fallback as showToastFromResource: a failed lookup or toast build is retried once
         * with the internal error text.
         */
        @JvmStatic
        fun showSuccessToastFromResource(activity: Context, resId: Int): Toast = try {
            showSuccessToast(activity, activity.getString(resId))
        } catch (e: Exception) {
            showSuccessToast(activity, activity.getString(R.string.error_internal))
        }

        /**
         * Same layout and duration rule as showInfoToast, with the check icon and successColor.
         */
        @JvmStatic
        fun showSuccessToast(activity: Context, msg: String): Toast = CustomToast.make(
                activity,
                msg,
                ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_check_white_24dp),
                ContextCompat.getColor(activity, R.color.successColor),
                ContextCompat.getColor(activity, R.color.defaultTextColor),
                if (msg.length < 50) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)

        /**
         * The same value and key go to both stores, and a null value is passed on unchanged.
         */
        @JvmStatic
        fun saveValue(context: Context, value: Any?, key: String) {
            try {
                // The first store runs before the second. If it throws, the live values are not
                // updated, and the exception is only printed, not passed to the caller.
                ValueStore.store(context, value, key)
                LiveStorageRegistry.setValueForKey(context, value, key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun showErrorToastFromResource(context: Context, resId: Int): Toast = try {
            showErrorToast(context, context.getString(resId))
        } catch (e: Exception) {
            showErrorToast(context, context.getString(R.string.error_internal))
        }

        /**
         * Same layout and duration rule as showInfoToast, with the clear icon and errorColor.
         */
        @JvmStatic
        fun showErrorToast(context: Context, msg: String): Toast = CustomToast.make(
                context,
                msg,
                ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_clear_white_24dp),
                ContextCompat.getColor(context, R.color.errorColor),
                ContextCompat.getColor(context, R.color.defaultTextColor),
                if (msg.length < 50) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
    }

    //-----------------------CREATE ADDRESS--------------------------------------------------------------------------
    fun buildCreateAddressRequest(sharedApplication: Application, billingAddress: BillingAddressModel, listener: Response.Listener<BillingAddress>, onErrorListener: Response.ErrorListener) : JsonGsonRequest<BillingAddress>{
        // Creating and listing addresses share this path and differ in the first constructor
        // argument: 1 here, 0 in buildAddressesRequest.
        val s = "${EnvHolder.baseUrl()}/mobile/v4/user/addresses"
        val body = JsonObject()
        // type is always billing. The other fields copy the model directly, and firstName,
        // lastName and default are sent under snake_case keys. buildUpdateAddressRequest builds
        // the same body, so any change to the field set must be made in both places.
        body.addProperty("type", "billing")
        body.addProperty("street_1", billingAddress.street_1)
        body.addProperty("postcode", billingAddress.postcode)
        body.addProperty("city", billingAddress.city)
        body.addProperty("state", billingAddress.state)
        body.addProperty("country", billingAddress.country)
        body.addProperty("first_name", billingAddress.firstName)
        body.addProperty("last_name", billingAddress.lastName)
        body.addProperty("is_default", billingAddress.default)
        // The response is parsed as BillingAddress, and the headers are built again from the
        // application on each call.
        return JsonGsonRequest(
                1,
                s,
                body,
                object : TypeToken<BillingAddress>() {}.type,
                WebServiceManager.buildHeaders(sharedApplication),
                listener,
                onErrorListener)
    }

    // ---------------------------------ACCEPT TERMS-----------------------------------------------------------
    fun <T> buildAcceptTermsRequest(sharedApplication: Context, listener: Response.Listener<T>, onErrorListener: Response.ErrorListener) : JsonGsonRequest<T> {
        // The parsed type comes from TermsAcceptTypeToken and not from T, so the listener's T has
        // to match what that token describes.
        val s = "${EnvHolder.baseUrl()}/mobile/v4/user/terms/accept"
        return JsonGsonRequest(
                1,
                s,
                Unit,
                TermsAcceptTypeToken().type,
                WebServiceManager.buildHeaders(sharedApplication),
                listener,
                onErrorListener)
    }

    // ---------------------------------ADDRESSES-----------------------------------------------------------
    fun buildAddressesRequest(sharedApplication: Application, listener: Response.Listener<BillingAddresses>, onErrorListener: Response.ErrorListener) : JsonGsonRequest<BillingAddresses> {
        // The body is Unit because this request sends no payload, and the reply is parsed as
        // BillingAddresses.
        val s = "${EnvHolder.baseUrl()}/mobile/v4/user/addresses"
        return JsonGsonRequest(
                0,
                s,
                Unit,
                object : TypeToken<BillingAddresses>() {}.type,
                WebServiceManager.buildHeaders(sharedApplication),
                listener,
                onErrorListener)
    }

    // ---------------------------------DELETE ADDRESS-----------------------------------------------------------
    fun buildDeleteAddressRequest(sharedApplication: Application, addressId: Int, listener: Response.Listener<BillingAddressResponse>, onErrorListener: Response.ErrorListener) : JsonGsonRequest<BillingAddressResponse> {
        // addressId is appended directly to the path, so 42 gives .../user/addresses/42; the reply
        // is parsed as BillingAddressResponse.
        val s = "${EnvHolder.baseUrl()}/mobile/v4/user/addresses/$addressId"
        return JsonGsonRequest(
                3,
                s,
                Unit,
                object : TypeToken<BillingAddressResponse>() {}.type,
                WebServiceManager.buildHeaders(sharedApplication),
                listener,
                onErrorListener)
    }

    /**
     * Verify if the user accepted the terms and conditions
     */
    fun <T> buildVerifyTermsRequest(sharedApplication: Context, listener: Response.Listener<T>, errorListener: Response.ErrorListener) : JsonGsonRequest<T> {
        // As in buildAcceptTermsRequest, the parse type is fixed to ApiResponse<Boolean> whatever
        // T the caller picks.
        val s = "${EnvHolder.baseUrl()}/mobile/v4/user/terms"
        // The answer's data is true once the user has accepted the current terms.
        return JsonGsonRequest(
                0, s, Unit,
                object : TypeToken<ApiResponse<Boolean>>() {}.type,
                WebServiceManager.buildHeaders(sharedApplication),
                listener, errorListener)
    }
    //-----------------------UPDATE ADDRESS--------------------------------------------------------------------------
    fun buildUpdateAddressRequest(application: Application, addressId: Int, billingAddress: BillingAddressModel, listener: Response.Listener<BillingAddressResponse>, error: Response.ErrorListener) : JsonGsonRequest<BillingAddressResponse>{
        // Same path as the delete request, but the first argument is 2 and a full body is sent, so
        // every field is written, not only the changed ones.
        val s = "${EnvHolder.baseUrl()}/mobile/v4/user/addresses/$addressId"
        val body = JsonObject()
        body.addProperty("type", "billing")
        body.addProperty("street_1", billingAddress.street_1)
        body.addProperty("postcode", billingAddress.postcode)
        body.addProperty("city", billingAddress.city)
        body.addProperty("state", billingAddress.state)
        body.addProperty("country", billingAddress.country)
        body.addProperty("first_name", billingAddress.firstName)
        body.addProperty("last_name", billingAddress.lastName)
        body.addProperty("is_default", billingAddress.default)
        return JsonGsonRequest(
                2,
                s,
                body,
                object : TypeToken<BillingAddressResponse>() {}.type,
                WebServiceManager.buildHeaders(application),
                listener,
                error)
    }
}
