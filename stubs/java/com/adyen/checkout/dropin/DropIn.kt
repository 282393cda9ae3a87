// Stand-in for the Adyen drop-in 4.8.0 entry point (the served AAR does not build here: aapt
// refuses its 3DS2 resources, and the real drop-in needs Adyen's servers). startPayment opens the
// stand-in DropInActivity, which answers at once: not paid (RESULT_CANCELED, error_reason
// "Refused") unless a test sets another answer with setNextResult.
package com.adyen.checkout.dropin

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.adyen.checkout.dropin.service.DropInService

object DropIn {
    const val RESULT_KEY = "payment_result"
    const val ERROR_REASON_KEY = "error_reason"

    private var nextResultCode = Activity.RESULT_CANCELED
    private var nextResultData: Intent? = null

    /** The answer the next drop-in gives; a test sets RESULT_OK with payment_result "" for paid. */
    @JvmStatic
    fun setNextResult(resultCode: Int, data: Intent?) {
        nextResultCode = resultCode
        nextResultData = data
    }

    internal fun takeResult(): Pair<Int, Intent> {
        val result = nextResultCode to (nextResultData ?: Intent().putExtra(ERROR_REASON_KEY, "Refused"))
        nextResultCode = Activity.RESULT_CANCELED
        nextResultData = null
        return result
    }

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

/** Gives the answer DropIn holds back to the caller and closes. */
class DropInActivity : Activity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val (code, data) = DropIn.takeResult()
        setResult(code, data)
        finish()
    }
}
