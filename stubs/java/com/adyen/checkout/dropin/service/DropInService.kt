// Stand-in for the Adyen drop-in 4.8.0 DropInService (the served AAR does not build here: aapt
// refuses its 3DS2 resources). Only the members the app calls: the app's service answers the
// payments and details calls the drop-in makes; the answer is kept for the drop-in to read.
package com.adyen.checkout.dropin.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import org.json.JSONObject

abstract class DropInService : Service() {

    /** The last result given to the drop-in. */
    var lastResult: DropInServiceResult? = null
        private set

    abstract fun makePaymentsCall(paymentComponentJson: JSONObject): DropInServiceResult

    abstract fun makeDetailsCall(actionComponentJson: JSONObject): DropInServiceResult

    /** The drop-in asks for a payment: the app's answer is kept as [lastResult]. */
    fun requestPaymentsCall(paymentComponentJson: JSONObject): DropInServiceResult =
        makePaymentsCall(paymentComponentJson).also { lastResult = it }

    /** The drop-in asks for the details of a handled action: the app's answer is kept too. */
    fun requestDetailsCall(actionComponentJson: JSONObject): DropInServiceResult =
        makeDetailsCall(actionComponentJson).also { lastResult = it }

    /** The drop-in binds the service; the stand-in runs it on the app's context. */
    internal fun attach(context: Context) = attachBaseContext(context)

    override fun onBind(intent: Intent?): IBinder? = null
}
