package observers

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.DropInConfiguration
import com.mimevik.app.controller.service.AdyenDropInService

/**
 * Starts the payment drop-in for a payment session; its answer comes back through [launcher].
 */
object PaymentLauncher {
    @JvmStatic
    fun launch(
        fragment: Fragment,
        launcher: ActivityResultLauncher<Intent>,
        clientKey: String,
        environment: String
    ) {
        val configuration = DropInConfiguration(
            fragment.requireContext(),
            AdyenDropInService::class.java,
            clientKey,
            environment
        )
        DropIn.startPayment(fragment, launcher, configuration)
    }
}
