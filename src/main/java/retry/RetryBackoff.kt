package retry

import kotlin.time.Duration

/**
 * Manages retry attempt state and delay calculations.
 */
public class RetryBackoff(public val options: RetryOptions) {
    public var attempt: Int = 0

    public var delay: Duration = options.initialDelay

    /**
     * Returns `true` if retry attempts have not exceeded limit.
     */
    public fun hasAttemptsLeft(): Boolean = attempt <= options.maxRetries

    /**
     * Increments retry attempt and doubles the delay.
     */
    public fun advance() {
        // With the defaults, hasAttemptsLeft holds for attempts 0 to 4, and delay grows 1.5, 3, 6,
        // 12, 24 s.
        attempt++
        delay *= 2
    }
}
