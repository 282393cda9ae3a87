// Stand-in for the Adyen drop-in 4.8.0 DropInServiceResult (see DropInService.kt): an action for
// the drop-in to handle, or the end of the payment with a result text.
package com.adyen.checkout.dropin.service

sealed class DropInServiceResult {
    class Action(val action: com.adyen.checkout.components.model.payments.response.Action) : DropInServiceResult()
    class Finished(val result: String) : DropInServiceResult()
}
