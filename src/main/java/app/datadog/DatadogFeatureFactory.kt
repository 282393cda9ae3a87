/*
 * Builds the storage and the network client for a feature. Feature-specific values are read from
 * the configuration after it is cast to c_3, and the shared executor, key, tag and HTTP client
 * come from DatadogConstants.
 */
package app.datadog

import android.content.Context
import com.datadog.android.core.configuration.b_2
import core.DatadogConstants
import core.DatadogFeatureBase
import network.FeatureNetworkClient
import persistence.FeatureStorage
import storage.Storage

/**
 * An internal Factory for Datadog Features.
 */
object DatadogFeatureFactory : DatadogFeatureBase() {

    override fun createStorage(
        context: Context,
        configuration: b_2.c_2
    ): Storage {
        // A configuration that is not a c_3 throws ClassCastException here. Its c value becomes
        // the last FeatureStorage argument.
        val datadogFeatureConfiguration = (configuration as b_2.c_2.c_3)
        return FeatureStorage(
            DatadogConstants.storageConfig,
            context,
            DatadogConstants.storageExecutor(),
            com.datadog.android.core.internal.utils.b_2.a,
            datadogFeatureConfiguration.c
        )
    }

    override fun createNetworkClient(configuration: b_2.c_2): com.datadog.android.core.internal.net.a_2 {
        // This uses the same cast as createStorage. Its a value is passed first, ahead of the
        // shared key, tag and HTTP client.
        val datadogFeatureConfiguration = (configuration as b_2.c_2.c_3)
        return FeatureNetworkClient(
            datadogFeatureConfiguration.a,
            DatadogConstants.clientKey,
            DatadogConstants.sourceTag,
            DatadogConstants.httpClient,
            com.datadog.android.core.internal.utils.b_2.a
        )
    }
}
