package observers

/**
 * What the payment drop-in answered: paid (an empty payload) or an error payload, cancelled by
 * the user, or failed for any other reason.
 */
sealed class PaymentResult {
    class PaymentSuccess(val payload: String) : PaymentResult()
    class PaymentCancelled : PaymentResult()
    class PaymentFailed : PaymentResult()
}
