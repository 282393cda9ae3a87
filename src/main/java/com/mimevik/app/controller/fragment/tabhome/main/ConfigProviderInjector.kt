/*
 * Resolves a ConfigProvider from the Koin scope of the given component, with no qualifier and no
 * parameters. Each invocation repeats the lookup, which makes it usable as a lazy initializer.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.ComponentCallbacks
import com.mimevik.app.util.ConfigProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ConfigProviderInjector(
    private val callbacks: ComponentCallbacks
) : () -> ConfigProvider {
    private val qualifier: Qualifier? = null
    private val parameters: (() -> ParametersHolder)? = null

    /**
     * getKoinScope is internal Koin API, hence the opt-in.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ConfigProvider {
        return callbacks.getKoinScope().get(ConfigProvider::class, qualifier, parameters)
    }
}
