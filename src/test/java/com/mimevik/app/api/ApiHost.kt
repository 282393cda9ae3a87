package com.mimevik.app.api

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.shared.SharedUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleySingleton
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub

/** The backend stand-in with the app's environment pointed at it, for tests of the app's own API classes. */
class ApiHost {
    val server: BackendStub = BackendStub.start(0)
    val context: Application = ApplicationProvider.getApplicationContext()

    init {
        EnvHolder.env = EnvHolder.Env(
            url = server.url(), idpUrl = server.url(),
            idpClientId = "mobile-app", idpClientSecret = "mobile-app-secret",
            idpSaClientId = "mobile-sa", idpSaClientSecret = "mobile-sa-secret"
        )
        // a device always has an ANDROID_ID; Robolectric's is unset
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    fun close() = server.stop()

    /** Sends the request on the app's queue and runs the main looper until it answers. */
    fun <T : Any> send(build: (Response.Listener<T>, Response.ErrorListener) -> Request<*>): Pair<T?, VolleyError?> {
        var result: Pair<T?, VolleyError?>? = null
        VolleySingleton.getInstance(context).requestQueue.add(build({ result = it to null }, { result = null to it }))
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result ?: throw AssertionError("no answer")
    }

    fun login(email: String, password: String): Pair<IdpConnectResponse?, VolleyError?> =
        send<IdpConnectResponse> { ok, err -> WebServiceManager.getApis().getIdpApi().login(context, email, password, "brand", "sg", ok, err) }

    /** Signs in and keeps the token where the app keeps it. */
    fun signIn(email: String = "member@example.com", password: String = "Password1"): IdpConnectResponse {
        val token = login(email, password).first!!
        SharedUtils.saveValue(context, token, "idp_token")
        return token
    }
}
