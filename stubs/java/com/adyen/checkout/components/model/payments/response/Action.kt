// Stand-in for the Adyen 4.8.0 Action model (see dropin/service/DropInService.kt): the further step
// (3DS, redirect) a payments answer asks for, read from its JSON.
package com.adyen.checkout.components.model.payments.response

import org.json.JSONObject

open class Action(
    val type: String?,
    val paymentData: String?,
    val paymentMethodType: String?,
    val url: String?,
) {
    /** Reads an action from the JSON of a payments answer. */
    class Serializer {
        fun deserialize(json: JSONObject): Action = Action(
            json.optString("type").ifEmpty { null },
            json.optString("paymentData").ifEmpty { null },
            json.optString("paymentMethodType").ifEmpty { null },
            json.optString("url").ifEmpty { null },
        )
    }

    companion object {
        @JvmField
        val SERIALIZER = Serializer()
    }
}
