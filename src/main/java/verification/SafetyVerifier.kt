/*
 * Base for verifiers that report a token or null to a callback.
 */
package verification

import android.app.Application

abstract class SafetyVerifier(
    val application: Application
) {

    var started = false

    abstract fun start()

    abstract fun verify(callback: (String?) -> Unit)
}
