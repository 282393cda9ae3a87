/*
 * Supplies the two objects a DatadogFeatureBase subclass must build: a DatadogFeature filled
 * mostly from DatadogConstants, and a DatadogUploader whose endpoint comes from the passed
 * configuration. Both methods first narrow their argument to b_2.c_2.e_2 and then read its fields,
 * so callers must pass that subtype.
 */
package app.datadog.feature

import android.content.Context
import com.datadog.android.core.configuration.b_2
import com.datadog.android.core.internal.net.a_2
import core.DatadogConstants
import core.DatadogFeatureBase
import feature.Feature
import logsfeature.DatadogFeature
import logsupload.DatadogUploader

object DatadogFeatureFactory : DatadogFeatureBase() {
    override fun createFeature(context: Context, mediaSources: b_2.c_2): Feature {
        // The bare cast throws ClassCastException for any other subtype of b_2.c_2; otherwise it
        // smart-casts the parameter so its field c can be read below.
        mediaSources as b_2.c_2.e_2
        return DatadogFeature(
            sdkName = DatadogConstants.sdkName,
            context = context,
            sdkVersion = DatadogConstants.sdkVersion(),
            endpointUrl = DatadogConstants.endpointUrl,
            applicationId = DatadogConstants.clientToken,
            envName = DatadogConstants.envName,
            env = DatadogConstants.serviceName,
            variant = com.datadog.android.core.internal.utils.b_2.a,
            tokenProvider = mediaSources.c
        )
    }

    override fun createUploader(credentials: b_2.c_2): a_2 {
        // Same narrowing as in createFeature, but here the endpoint URL is read from field a of
        // the argument rather than from DatadogConstants.
        credentials as b_2.c_2.e_2
        return DatadogUploader(
            endpointUrl = credentials.a,
            logsPath = DatadogConstants.logsPath,
            apiKey = DatadogConstants.applicationId,
            client = DatadogConstants.httpClient,
        )
    }
}
