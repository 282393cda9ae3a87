/*
 * Payment configuration with no fields of its own. It is built through Builder from locale,
 * environment and client key, or restored from a Parcel via CREATOR. The Builder's c() creates it,
 * and a Builder can also start from an existing configuration.
 */
package zenlerio

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

public class ZenleRioConfiguration : com.adyen.checkout.components.base.e_2 {
    /**
     * Hands the builder's three values to the base constructor in the same order.
     */
    public constructor(builder: Builder) : super(builder.a, builder.b, builder.c) {}

    public constructor(parcel: Parcel) : super(parcel) {}

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ZenleRioConfiguration> = object : Parcelable.Creator<ZenleRioConfiguration> {
            // A null parcel yields null instead of throwing.
            override fun createFromParcel(source: Parcel?): ZenleRioConfiguration? = when (source) {
                null -> null
                else -> ZenleRioConfiguration(source)
            }

            override fun newArray(size: Int): Array<ZenleRioConfiguration?> = arrayOfNulls(size)
        }
    }
    public class Builder : com.adyen.checkout.components.base.c_2 {
        public constructor(
            shopperLocale: Locale,
            environment: com.adyen.checkout.core.api.c_2,
            clientKey: String
        ) : super(shopperLocale, environment, clientKey) {}

        /**
         * Each call creates a new configuration from the builder's current state.
         */
        override fun c(): com.adyen.checkout.components.base.e_2 = ZenleRioConfiguration(this)

        /**
         * Seeds a builder from an existing configuration so a modified copy can be made.
         */
        public constructor(configuration: ZenleRioConfiguration) : super(configuration) {}
    }
}
