package com.mimevik.app.controller.viewmodelutil

import com.android.volley.VolleyError
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * The identity-provider calls a view model offers (sign-in, registration, token refresh, e-mail and
 * password requests), with the count of requests in flight and one error event per kind of call.
 * CanInteractWithIdpImpl does the work; view models implement this by delegating to it.
 */
interface CanInteractWithIdp {

    /** Number of identity-provider requests in flight. */
    val idpLoader: ObservableLiveData<Int>

    val loadUserDataError: ObservableLiveData<VolleyError>
    val idpFacebookLoginError: ObservableLiveData<VolleyError>
    val idpFetchSaTokenError: ObservableLiveData<VolleyError>
    val idpLoginError: ObservableLiveData<VolleyError>
    val idpRefreshTokenError: ObservableLiveData<VolleyError>
    val idpRegisterError: ObservableLiveData<VolleyError>
    val idpResendEmailError: ObservableLiveData<VolleyError>
    val idpResetPasswordError: ObservableLiveData<VolleyError>

    fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>)

    fun idpLogin(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpLoginWithMembership(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpFacebookLoginV1(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpLoginV2(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpFacebookLoginV2(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>)

    fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>)

    fun idpResendEmail(callbacks: RequestCallbacks<Unit>)
}
