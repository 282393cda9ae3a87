package contracts

import android.content.Intent
import androidx.activity.ComponentActivity
import java.io.Serializable

abstract class ActivityResultContract<I, O> {

    /**
     * Create an intent for the given [input].
     */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Convert a result code and result intent to [O].
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O?

    /**
     * Optional synchronous result for the given [input]; returns null by default.
     */
    @Suppress("UNUSED_PARAMETER")
    open fun getSynchronousResult(
        context: ComponentActivity, input: I
    ): SynchronousResult<O?>? {
        return null
    }

    /**
     * Holder for a result value that is available without launching anything.
     */
    class SynchronousResult<T>(value: Serializable) {
        /**
         * The cast is unchecked. A value of the wrong type only fails where value is read as a
         * concrete T.
         */
        @Suppress("UNCHECKED_CAST")
        val value: T = value as T
    }
}
