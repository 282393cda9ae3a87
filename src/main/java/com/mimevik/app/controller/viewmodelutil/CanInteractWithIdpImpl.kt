package com.mimevik.app.controller.viewmodelutil

import android.annotation.SuppressLint
import android.app.Application
import clock.ServerClock
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsHelper
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.RegistrationInfoBundle
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.gson.reflect.TypeToken
import storage.StorageHolder
import network.RequestQueueWrapper
import app.shared.SharedUtils

@SuppressLint("UseCompatLoadingForDrawables")
class CanInteractWithIdpImpl(
    val application: Application,
    val requestQueue: RequestQueueWrapper)
{

    /**
     * Number of requests in flight. Each call raises it before sending and lowers it in both
     * listeners, so it returns to its prior value once every request has ended.
     */
    private val pendingRequestCount = MutableLiveValue<Int>()

    private val connectErrors = SingleLiveEvent<VolleyError>()
    private val loginErrors = SingleLiveEvent<VolleyError>()
    private val registerErrors = SingleLiveEvent<VolleyError>()
    private val refreshErrors = SingleLiveEvent<VolleyError>()
    private val resendErrors = SingleLiveEvent<VolleyError>()
    private val resetErrors = SingleLiveEvent<VolleyError>()
    private val profileErrors = SingleLiveEvent<VolleyError>()
    private val userErrors = SingleLiveEvent<VolleyError>()

    // Setup
    init {
        // Starts at 0 so the first increment has a value to add to. The field must stay declared
        // above this block, because property initializers and init blocks run in source order.
        pendingRequestCount.value = 0
    }

    /**
     * These public names point to the same instances as the private fields, not to copies.
     */
    val requestCount = pendingRequestCount
    val onConnectError = connectErrors
    val onLoginError = loginErrors
    val onRegisterError = registerErrors
    val onRefreshError = refreshErrors
    val onResendError = resendErrors
    val onResetError = resetErrors
    val onProfileError = profileErrors
    val onUserError = userErrors

    // Connects to the IdP first, then runs the given action
    fun trackRequest(onSuccess: () -> Unit) {
        // The connect call is counted on its own. The action runs only on success, after the count
        // is lowered. A failure goes to onConnectError and the action never runs.
        pendingRequestCount.value = pendingRequestCount.value + 1
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.saConnect(
            app = application,
            onSuccess = Response.Listener {
                // The count is lowered before the callback runs, here and in every listener below.
                // An exception thrown from a callback therefore cannot leave the count raised.
                pendingRequestCount.value = pendingRequestCount.value - 1
                onSuccess()
            },
            onError = Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                connectErrors.value = it
            })
        // A shared tag lets every request from this class be cancelled together through the queue.
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun loginWithFacebook(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value + 1
        // onSend fires after the count is raised and before the request is queued.
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.facebookLoginV1(
            app = application,
            facebookToken = facebookAccessToken,
            countryCode = countryCode,
            brandCode = brandCode,
            onSuccess = Response.Listener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onSuccess(it.user!!)
            },
            onError = Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun registerWithFacebook(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.facebookLoginV2(
            app = application,
            facebookToken = facebookAccessToken,
            countryCode = countryCode,
            onSuccess = Response.Listener { response ->
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onSuccess(response.user!!)
            },
            onError = Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun registerWithEmail(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.login(
            app = application,
            email = email,
            password = password,
            countryCode = countryCode,
            brandCode = brandCode,
            onSuccess = Response.Listener { response ->
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onSuccess(response.user!!)
            },
            onError = Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun loginWithEmail(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.loginV2(
            app = application,
            email = email,
            password = password,
            countryCode = countryCode,
            onSuccess = Response.Listener { response ->
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onSuccess(response.user!!)
            },
            onError = Response.ErrorListener { error ->
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onError(error)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun requestVerificationCode(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value = pendingRequestCount.value + 1
        callbacks.onSend.invoke()
        val impl = WebServiceManager.getApis().getIdpApi()
        val request = impl.loginWithMembership(
            app = application,
            requestCode = requestCode,
            brandCode = brandCode,
            countryCode = countryCode,
            onSuccess = Response.Listener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onSuccess(it.user!!)
            },
            onError = Response.ErrorListener {
                pendingRequestCount.value = pendingRequestCount.value - 1
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    // Token refresh
    fun refreshTokenIfExpired(callbacks: RequestCallbacks<IdpConnectResponse>) {
        // With no stored token, nothing is sent and no callback fires.
        UserStorage.loadIdpToken(application)?.let { token ->
            token.expiresIn?.toLong()
            val exp = token.storedAt.time + 0
            // Server time is used rather than device time. If reading it throws, the helper's
            // fallback date is used instead.
            val serverDate = try {
                ServerClock.now()
            } catch (e: Exception) {
                ClassDetailsHelper.fallbackDate(e)
            }
            val type = serverDate.time
            LogManager.debug("TrueTime", "Server time: $type")
            // While server time is before exp, the stored token goes to onSuccess unchanged, with
            // no request and no onSend.
            if (type < exp)
                callbacks.onSuccess(token)
            else {
                // A missing refresh token is still sent, as an empty string.
                val refreshToken = token.refreshToken ?: ""
                pendingRequestCount.value = pendingRequestCount.value + 1
                callbacks.onSend.invoke()
                val impl = WebServiceManager.getApis().getIdpApi()
                val request = impl.refreshToken(
                    app = application,
                    refreshToken = refreshToken,
                    onSuccess = Response.Listener {
                        pendingRequestCount.value = pendingRequestCount.value - 1
                        callbacks.onSuccess(it)
                    },
                    onError = Response.ErrorListener {
                        pendingRequestCount.value = pendingRequestCount.value - 1
                        callbacks.onError(it)
                    })
                request.tag = "CanInteractWithIdp"
                requestQueue.add(request)
            }
        }
    }

    fun registerIdp(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) {
        trackRequest {
            // Saved before the register request so that resendIdpEmail can rebuild it later. Both
            // methods use the key registration_info_bundle.
            RegistrationInfoBundle(
                email = email,
                brandCode = brandCode,
                countryCode = countryCode,
                returnUrl = "exampleapp://login")
                .also { info ->
                    SharedUtils.saveValue(
                        app = application,
                        value = info,
                        forKey = "registration_info_bundle")
                }
            // The connect step has already lowered the count before this runs, so observers may
            // briefly see it drop between the two requests.
            pendingRequestCount.value++
            callbacks.onSend.invoke()
            val impl = WebServiceManager.getApis().getIdpApi()
            val request = impl.register(
                app = application,
                email = email,
                brandCode = brandCode,
                countryCode = countryCode,
                onSuccess = Response.Listener {
                    pendingRequestCount.value--
                    callbacks.onSuccess(Unit)
                },
                onError = Response.ErrorListener {
                    pendingRequestCount.value--
                    callbacks.onError(it)
                })
            request.tag = "CanInteractWithIdp"
            requestQueue.add(request)
        }
    }

    // Email resending
    fun resendIdpEmail(callbacks: RequestCallbacks<Unit>) {
        trackRequest {
            val request = try {
                val type = object : TypeToken<RegistrationInfoBundle>() {}.type
                // A missing or unreadable bundle yields null, and the exception is only printed.
                StorageHolder.loadValue(application, "registration_info_bundle", type) as? RegistrationInfoBundle
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // With no bundle, nothing is sent and no callback fires, even though the connect
            // request has already run.
            request?.also {
                pendingRequestCount.value++
                callbacks.onSend.invoke()
                val impl = WebServiceManager.getApis().getIdpApi()
                val volleyRequest = impl.resendEmail(
                    app = application,
                    email = request.email,
                    brandCode = request.brandCode,
                    countryCode = request.countryCode,
                    returnUrl = request.returnUrl,
                    onSuccess = Response.Listener {
                        pendingRequestCount.value--
                        callbacks.onSuccess(Unit)
                    },
                    onError = Response.ErrorListener { error ->
                        pendingRequestCount.value--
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
            pendingRequestCount.value++
            callbacks.onSend.invoke()
            val impl = WebServiceManager.getApis().getIdpApi()
            val request = impl.forgotPassword(
                app = application,
                email = email,
                countryCode = countryCode,
                brandCode = brandCode,
                onSuccess = Response.Listener {
                    pendingRequestCount.value--
                    callbacks.onSuccess(Unit)
                },
                onError = Response.ErrorListener {
                    pendingRequestCount.value--
                    callbacks.onError(it)
                })
            // Tagged with the class name instead of the shared tag, so cancelling by the shared
            // tag does not reach this request.
            request.tag = request.javaClass.simpleName
            requestQueue.add(request)
        }
    }

    // Get user request
    fun loadUserProfile(callbacks: RequestCallbacks<UserModel>) {
        // Unlike the IdP calls above, neither this method nor loadUserByToken calls onSend.
        pendingRequestCount.value++
        val impl = WebServiceManager.getApis().getUserApi()
        val request = impl.getUser(
            application,
            Response.Listener {
                pendingRequestCount.value--
                callbacks.onSuccess(it.user)
            },
            Response.ErrorListener {
                pendingRequestCount.value--
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

    fun loadUserByToken(token: String, callbacks: RequestCallbacks<UserModel>) {
        pendingRequestCount.value++
        val impl = WebServiceManager.getApis().getUserApi()
        val request = impl.changeCountry(
            application,
            token,
            Response.Listener {
                pendingRequestCount.value--
                callbacks.onSuccess(it.user)
            },
            Response.ErrorListener {
                pendingRequestCount.value--
                callbacks.onError(it)
            })
        request.tag = "CanInteractWithIdp"
        requestQueue.add(request)
    }

}
