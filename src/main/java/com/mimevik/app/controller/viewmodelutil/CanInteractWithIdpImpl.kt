/*
 * Runs the app's identity-provider calls on one Volley queue and hands each answer to the caller's
 * RequestCallbacks. Register, resend-email and reset-password first run a client-credential
 * connect call through trackRequest. The other calls send their request directly. All calls share
 * pendingRequestCount: it goes up when a request is queued and down in that request's listener, so
 * it reads as the number of calls in flight and drives idpLoader. Failures are posted to per-call
 * error events that the interface exposes read-only. Sign-in answers go through a shared token
 * listener, and token refresh reuses the stored token until it expires.
 */
package com.mimevik.app.controller.viewmodelutil

import android.annotation.SuppressLint
import android.app.Application
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ErrorDispatcher
import com.mimevik.app.controller.activity.MultiErrorListener
import com.mimevik.app.controller.activity.splash.SplashCallbackDispatcher
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.RegistrationInfoBundle
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.gson.reflect.TypeToken
import com.instacart.library.truetime.TrueTime
import com.android.volley.RequestQueue
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.MemberSwitchResponse
import java.util.Date
import storage.StorageHolder
import app.shared.SharedUtils

@SuppressLint("UseCompatLoadingForDrawables")
class CanInteractWithIdpImpl(
    val application: Application,
    val requestQueue: RequestQueue) : CanInteractWithIdp
{

    // Counts requests that are sent and not yet answered. It starts at 0 in init, and every change
    // reads it with !!, so init must have run before any request method. Example: registerIdp
    // moves it 0→1 for the connect call, back to 0 on success, 1 again for the register call, and
    // 0 when that is answered.
    val pendingRequestCount = MutableLiveValue<Int>()

    // Error streams written by the methods below: registerErrors by refreshTokenIfExpired,
    // userErrors by resendIdpEmail, resetErrors by resetIdpPassword, and connectErrors by both
    // user loads. The other four aren't written in this class's own lambdas.
    val connectErrors = SingleLiveEvent<VolleyError>()
    val loginErrors = SingleLiveEvent<VolleyError>()
    val registerErrors = SingleLiveEvent<VolleyError>()
    val refreshErrors = SingleLiveEvent<VolleyError>()
    val resendErrors = SingleLiveEvent<VolleyError>()
    val resetErrors = SingleLiveEvent<VolleyError>()
    val profileErrors = SingleLiveEvent<VolleyError>()
    val userErrors = SingleLiveEvent<VolleyError>()

    // Setup
    init {
        pendingRequestCount.value = 0
    }

    // Second names for the same objects, not copies, so posting to onLoginError posts to
    // loginErrors.
    val requestCount = pendingRequestCount
    val onConnectError = connectErrors
    val onLoginError = loginErrors
    val onRegisterError = registerErrors
    val onRefreshError = refreshErrors
    val onResendError = resendErrors
    val onResetError = resetErrors
    val onProfileError = profileErrors
    val onUserError = userErrors

    /**
     * Read-only views of the count and of the error events, for the view models that proxy this class.
     */
    val pendingRequestCountView: ObservableLiveData<Int> = pendingRequestCount
    val connectErrorsView: ObservableLiveData<VolleyError> = connectErrors
    val loginErrorsView: ObservableLiveData<VolleyError> = loginErrors
    val registerErrorsView: ObservableLiveData<VolleyError> = registerErrors
    val refreshErrorsView: ObservableLiveData<VolleyError> = refreshErrors
    val resendErrorsView: ObservableLiveData<VolleyError> = resendErrors
    val resetErrorsView: ObservableLiveData<VolleyError> = resetErrors
    val profileErrorsView: ObservableLiveData<VolleyError> = profileErrors
    val userErrorsView: ObservableLiveData<VolleyError> = userErrors

    // The error events in the order the view models pair them with their calls
    override val loadUserDataError: ObservableLiveData<VolleyError> get() = connectErrorsView
    override val idpFacebookLoginError: ObservableLiveData<VolleyError> get() = resendErrorsView
    override val idpFetchSaTokenError: ObservableLiveData<VolleyError> get() = loginErrorsView
    override val idpLoginError: ObservableLiveData<VolleyError> get() = refreshErrorsView
    override val idpRefreshTokenError: ObservableLiveData<VolleyError> get() = registerErrorsView
    override val idpRegisterError: ObservableLiveData<VolleyError> get() = profileErrorsView
    override val idpResendEmailError: ObservableLiveData<VolleyError> get() = userErrorsView
    override val idpResetPasswordError: ObservableLiveData<VolleyError> get() = resetErrorsView
    override val idpLoader: ObservableLiveData<Int> get() = pendingRequestCountView

    // Each interface call forwards its arguments unchanged to a public method below. idpLogin goes
    // to registerWithEmail and idpLoginWithMembership goes to requestVerificationCode. The two V2
    // sign-ins take no brand code.
    override fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) =
        registerIdp(email, countryCode, brandCode, callbacks)

    override fun idpLogin(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        registerWithEmail(email, password, brandCode, countryCode, callbacks)

    override fun idpLoginWithMembership(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) =
        requestVerificationCode(requestCode, countryCode, brandCode, callbacks)

    override fun idpFacebookLoginV1(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) =
        loginWithFacebook(facebookAccessToken, countryCode, brandCode, callbacks)

    override fun idpLoginV2(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        loginWithEmail(email, password, countryCode, callbacks)

    override fun idpFacebookLoginV2(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        registerWithFacebook(facebookAccessToken, countryCode, callbacks)

    override fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) = refreshTokenIfExpired(callbacks)

    override fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) =
        resetIdpPassword(email, countryCode, brandCode, callbacks)

    override fun idpResendEmail(callbacks: RequestCallbacks<Unit>) = resendIdpEmail(callbacks)

    /**
     * A token answer of a sign-in: the listener lowers the count, stores it as idp_token and loads the
     * user for the country.
     */
    private fun userTokenListener(countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        IdpConnectResponseListener(this, countryCode, callbacks)

    /**
     * The membership answers hold the same token fields.
     */
    private fun MemberSwitchResponse.asConnectResponse() =
        IdpConnectResponse(accessToken, refreshToken, expiresIn, tokenType)

    // Connects to the IdP first, then runs the given action
    fun trackRequest(onSuccess: () -> Unit) {
        // The connect call is counted on its own. The action runs only on success, after the count
        // is lowered. A failure goes to onLoginError (idpFetchSaTokenError) and the action never runs.
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.saConnect(
            context = application,
            responseHandler = Response.Listener {
                pendingRequestCount.value = pendingRequestCount.value!! - 1
                // The client token authorizes the account request that follows
                SharedUtils.saveValue(application, it, "idp_sa_token")
                onSuccess()
            },
            errorListener = ErrorDispatcher(5, this))
        // Volley cancels by tag, so cancelAll with this shared tag reaches every request here that
        // carries it.
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // The count is raised and onSend fires before the request is queued. The token listener and
    // IdpErrorListener both receive this class and the callbacks, so the matching decrement and
    // the outcome are reported from there.
    fun loginWithFacebook(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.facebookLoginV1(
            context = application,
            facebookAccessToken = facebookAccessToken,
            countryCode = countryCode,
            brandCode = brandCode,
            responseHandler = Response.Listener { userTokenListener(countryCode, callbacks).onResponse(it) },
            errorListener = IdpErrorListener(this, callbacks, 1))
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // The V2 Facebook answer is a MemberSwitchResponse. It is converted first, so the same token
    // listener handles every sign-in route.
    fun registerWithFacebook(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.facebookLoginV2(
            context = application,
            facebookAccessToken = facebookAccessToken,
            countryCode = countryCode,
            successListener = Response.Listener { response ->
                userTokenListener(countryCode, callbacks).onResponse(response.asConnectResponse())
            },
            errorListener = IdpErrorListener(this, callbacks, 1))
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // Email sign-in with a brand code. The answer is passed unconverted to the token listener.
    fun registerWithEmail(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.login(
            context = application,
            email = email,
            password = password,
            countryCode = countryCode,
            brandCode = brandCode,
            successListener = Response.Listener { response -> userTokenListener(countryCode, callbacks).onResponse(response) },
            errorListener = IdpErrorListener(this, callbacks, 0))
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // Email sign-in without a brand code, otherwise the same flow as registerWithEmail.
    fun loginWithEmail(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.loginV2(
            context = application,
            email = email,
            password = password,
            countryCode = countryCode,
            successListener = Response.Listener { response -> userTokenListener(countryCode, callbacks).onResponse(response) },
            errorListener = IdpErrorListener(this, callbacks, 0))
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // Membership sign-in with a request code. As in registerWithFacebook, the MemberSwitchResponse
    // is converted before the token listener sees it.
    fun requestVerificationCode(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.loginWithMembership(
            context = application,
            requestCode = requestCode,
            brandCode = brandCode,
            countryCode = countryCode,
            successListener = Response.Listener { userTokenListener(countryCode, callbacks).onResponse(it.asConnectResponse()) },
            errorListener = IdpErrorListener(this, callbacks, 0))
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // Token refresh
    fun refreshTokenIfExpired(callbacks: RequestCallbacks<IdpConnectResponse>) {
        // With no stored token the let body is skipped: no onSend, no callback and no change to
        // the count.
        UserStorage.loadIdpToken(application)?.let { token ->
            val exp = token.storedAt.time + (token.expiresIn?.toLong() ?: 0L) * 1000
            // If TrueTime.now() throws, for example before TrueTime has been initialized, the
            // device clock is used instead.
            val serverDate = try {
                TrueTime.now()
            } catch (e: Exception) {
                Date()
            }
            val type = serverDate.time
            LogManager.debug("TrueTime", "Server time: $type")
            // The token is still valid, so it goes straight to onSuccess without onSend or a
            // request. Example: a clock of 4,000,000 against an expiry of 4,600,000 takes this
            // branch.
            if (type < exp)
                callbacks.onSuccess(token)
            else {
                // A missing refresh token is sent as an empty string.
                val refreshToken = token.refreshToken ?: ""
                pendingRequestCount.value = pendingRequestCount.value!! + 1
                callbacks.onSend.invoke()
                val impl = WebServiceManager.getApis().getIdpApi()
                val request = impl.refreshToken(
                    context = application,
                    refreshToken = refreshToken,
                    successListener = Response.Listener {
                        pendingRequestCount.value = pendingRequestCount.value!! - 1
                        // The new token replaces the stored one
                        SharedUtils.saveValue(application, it, "idp_token")
                        callbacks.onSuccess(it)
                    },
                    errorListener = Response.ErrorListener {
                        pendingRequestCount.value = pendingRequestCount.value!! - 1
                        // registerErrors is the field the interface exposes as
                        // idpRefreshTokenError.
                        registerErrors.value = it
                        callbacks.onError(it)
                    })
                request.tag = "CanInteractWithIdp"
                requestQueue.add(request)
            }
        }
    }

    fun registerIdp(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        // The bundle is saved before the register request, so resendIdpEmail can later rebuild its
        // request from the same email, brand, country and return URL.
        trackRequest {
            RegistrationInfoBundle(
                email = email,
                brandCode = brandCode,
                countryCode = countryCode,
                returnUrl = "exampleapp://login")
                .also { info ->
                    SharedUtils.saveValue(
                        context = application,
                        value = info,
                        key = "registration_info_bundle")
                }
            // The count is raised again after trackRequest lowered it for the connect call, so it
            // now covers the register call. The caller's onSend fires only at this point, once the
            // connect call has succeeded.
            pendingRequestCount.value = pendingRequestCount.value!! + 1
            callbacks.onSend.invoke()
            val impl = WebServiceManager.getApis().getIdpApi()
            val request = impl.register(
                context = application,
                email = email,
                brandCode = brandCode,
                countryCode = countryCode,
                // The dispatcher lowers the count, logs the sign-up and reports the success
                responseHandler = Response.Listener { SplashCallbackDispatcher(2, this, callbacks).onResponse(it) },
                errorListener = MultiErrorListener(1, this, callbacks))
            request.tag = "CanInteractWithIdp"
            requestQueue.add(request)
        }
    }

    // Email resending
    fun resendIdpEmail(callbacks: RequestCallbacks<Unit>) {
        trackRequest {
            val request = try {
                // The Type from TypeToken tells the loader which class to build from the stored
                // value.
                val type = object : TypeToken<RegistrationInfoBundle>() {}.type
                // Reads the key that registerIdp writes. A load that throws, or a value of another
                // type, yields null.
                StorageHolder.loadValue(application, "registration_info_bundle", type) as? RegistrationInfoBundle
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // With no bundle nothing is sent and no callback fires. The count is already back
            // where it was after the connect call.
            request?.also {
                pendingRequestCount.value = pendingRequestCount.value!! + 1
                callbacks.onSend.invoke()
                val impl = WebServiceManager.getApis().getIdpApi()
                val volleyRequest = impl.resendEmail(
                    context = application,
                    email = request.email!!,
                    brandCode = request.brandCode!!,
                    countryCode = request.countryCode!!,
                    returnUrl = request.returnUrl!!,
                    responseHandler = Response.Listener {
                        pendingRequestCount.value = pendingRequestCount.value!! - 1
                        callbacks.onSuccess(Unit)
                    },
                    errorListener = Response.ErrorListener { error ->
                        pendingRequestCount.value = pendingRequestCount.value!! - 1
                        // userErrors is the field exposed as idpResendEmailError.
                        userErrors.value = error
                        callbacks.onError(error)
                    })
                volleyRequest.tag = "CanInteractWithIdp"
                requestQueue.add(volleyRequest)
            }
        }
    }

    // Password reset
    fun resetIdpPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        trackRequest {
            pendingRequestCount.value = pendingRequestCount.value!! + 1
            callbacks.onSend.invoke()
            val impl = WebServiceManager.getApis().getIdpApi()
            val request = impl.forgotPassword(
                context = application,
                email = email,
                countryCode = countryCode,
                brandCode = brandCode,
                responseHandler = Response.Listener {
                    pendingRequestCount.value = pendingRequestCount.value!! - 1
                    callbacks.onSuccess(Unit)
                },
                errorListener = Response.ErrorListener {
                    pendingRequestCount.value = pendingRequestCount.value!! - 1
                    // resetErrors is the field exposed as idpResetPasswordError.
                    resetErrors.value = it
                    callbacks.onError(it)
                })
            // This request is tagged with its class name instead of the shared tag, so cancelling
            // by the shared tag leaves it running.
            request.tag = request.javaClass.simpleName
            requestQueue.add(request)
        }
    }

    // Get user request
    fun loadUserProfile(callbacks: RequestCallbacks<UserModel>) {
        // Unlike the sign-in calls, the user loads raise the count without calling onSend.
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        val impl = WebServiceManager.getApis().getUserApi()
        val request = impl.getUser(
            application,
            Response.Listener<ApiResponse<UserModel>> {
                pendingRequestCount.value = pendingRequestCount.value!! - 1
                // Only the data payload of the ApiResponse is passed on.
                callbacks.onSuccess(it.data!!)
            },
            Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value!! - 1
                // connectErrors backs loadUserDataError.
                connectErrors.value = it
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun loadUserByToken(token: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value!! + 1
        val impl = WebServiceManager.getApis().getUserApi()
        // Loads the user through the changeCountry call with the given token. The success side
        // goes to LoginResponseListener, which receives this class and the callbacks.
        val request = impl.changeCountry(
            application,
            token,
            // Stores the user, logs the login and reports it
            LoginResponseListener(this, callbacks),
            Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value!! - 1
                connectErrors.value = it
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

}
