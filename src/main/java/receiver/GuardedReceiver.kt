package receiver

import android.content.BroadcastReceiver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base [BroadcastReceiver] holding a shared [registered] flag, initially `false`.
 */
abstract class GuardedReceiver : BroadcastReceiver() {

    /**
     * AtomicBoolean lets callers test and flip the flag in one compareAndSet step.
     */
    val registered = AtomicBoolean(false)

}
