/*
 * Supplies fragments through Koin. instantiate turns the class name into a Kotlin class and asks
 * the scope, or the root scope of the global Koin instance when there is none. It falls back to
 * normal FragmentFactory instantiation only when the lookup returns null.
 */
package koin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * Fragment factory that resolves fragments through Koin and falls back to the default instantiation.
 */
public class KoinFragment() : FragmentFactory(), KoinComponent {
    /**
     * Declared as a val initialized to null, so instantiate always takes the root-scope branch.
     */
    public val scope: Scope? = null

    /**
     * Reads the shared holder on each call, so instantiate throws until Koin has been started.
     */
    override fun getKoin(): sl.KoinRuntime =
        app.utils.KoinHolder.instance ?: throw IllegalStateException("KoinApplication has not been started")

    public override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        // Class.forName uses the default loader, not the given classLoader, and an unknown name
        // throws here before any fallback.
        val kClass = Class.forName(className).kotlin
        val currentScope = scope
        val fragment = if (currentScope != null) {
            currentScope.c(null, kClass, null) as Fragment?
        } else {
            getKoin().scopeRegistry.rootScope.c(null, kClass, null) as Fragment?
        }
        return fragment ?: super.instantiate(classLoader, className)
    }
}
