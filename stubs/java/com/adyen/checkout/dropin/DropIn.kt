// Stand-in for the Adyen drop-in 4.8.0 entry point (the served AAR does not build here: aapt
// refuses its 3DS2 resources, and the real drop-in needs Adyen's servers). startPayment opens the
// stand-in DropInActivity, which pays by card as the drop-in does: it hands the payment to the app's
// DropInService and answers with the service's result (the backend declines unless a test sets
// payments to succeed), or with the answer a test set with setNextResult.
package com.adyen.checkout.dropin

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.adyen.checkout.dropin.service.DropInService
import com.adyen.checkout.dropin.service.DropInServiceResult
import org.json.JSONObject

object DropIn {
    const val RESULT_KEY = "payment_result"
    const val ERROR_REASON_KEY = "error_reason"

    private var nextResult: Pair<Int, Intent>? = null

    /** The answer the next drop-in gives instead of paying, e.g. RESULT_CANCELED with "Canceled by user". */
    @JvmStatic
    fun setNextResult(resultCode: Int, data: Intent?) {
        nextResult = resultCode to (data ?: Intent())
    }

    internal fun takeResult(): Pair<Int, Intent>? = nextResult.also { nextResult = null }

    @JvmStatic
    fun startPayment(
        fragment: Fragment,
        dropInLauncher: ActivityResultLauncher<Intent>,
        dropInConfiguration: DropInConfiguration
    ) {
        dropInLauncher.launch(
            Intent(fragment.requireContext(), DropInActivity::class.java)
                .putExtra("client_key", dropInConfiguration.clientKey)
                .putExtra("environment", dropInConfiguration.environment)
                .putExtra("service", dropInConfiguration.serviceClass.name)
        )
    }
}

/** The client key, environment and payment service of one drop-in start. */
class DropInConfiguration(
    val context: Context,
    val serviceClass: Class<out DropInService>,
    val clientKey: String,
    val environment: String
)

/**
 * Pays with a card: the app's service makes the payments call off the main thread, as the drop-in
 * has it, and its Finished result goes back as RESULT_OK with payment_result ("" = paid). An
 * answer a test set goes back as it is.
 */
class DropInActivity : Activity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        DropIn.takeResult()?.let { (code, data) -> return answer(code, data) }
        val service = Class.forName(intent.getStringExtra("service")!!).getDeclaredConstructor().newInstance() as DropInService
        service.attach(applicationContext)
        val card = JSONObject().put("paymentMethod", JSONObject().put("type", "scheme"))
        Thread {
            val result = service.requestPaymentsCall(card) as? DropInServiceResult.Finished
            runOnUiThread {
                if (result != null) answer(RESULT_OK, Intent().putExtra(DropIn.RESULT_KEY, result.result))
                else answer(RESULT_CANCELED, Intent().putExtra(DropIn.ERROR_REASON_KEY, "Refused"))
            }
        }.start()
    }

    private fun answer(code: Int, data: Intent) {
        setResult(code, data)
        finish()
    }
}
