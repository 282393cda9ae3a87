// Stand-in for the Medallia Digital survey SDK (not served here; it needs Medallia's servers): only the
// members the app calls. It keeps the custom parameters the app sets; no survey is ever shown.
package com.medallia.digital.mobilesdk

import android.app.Application

/** Told whether an SDK call went through. */
interface MDResultCallback {
    fun onSuccess()
    fun onError(error: MDExternalError)
}

class MDExternalError(val message: String)

object MedalliaDigital {
    private val customParameters = mutableMapOf<String, Any?>()
    private var apiToken: String? = null

    @JvmStatic
    fun init(application: Application, apiToken: String?, callback: MDResultCallback?) {
        this.apiToken = apiToken
        if (apiToken.isNullOrBlank()) callback?.onError(MDExternalError("no API token")) else callback?.onSuccess()
    }

    @JvmStatic
    fun setCustomParameter(name: String, value: Any?) {
        customParameters[name] = value
    }

    /** There is never an open engagement here, so closing one always succeeds. */
    @JvmStatic
    fun closeEngagement(callback: MDResultCallback?) {
        callback?.onSuccess()
    }
}
