/*
 * Functional interface that launches a component for a payment method, passing the application, a
 * configuration and a callback typed to that configuration.
 */
package adyen

import android.app.Application
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod

public fun interface ComponentLauncher<ConfigurationT : com.adyen.checkout.components.base.e_2> {
    public fun launch(
        application: Application,
        paymentMethod: PaymentMethod,
        configuration: ConfigurationT,
        callback: ComponentCallback<ConfigurationT>
    )
}
