package retry

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

public class RetryOptions {
    // Limit on the number of retries.
    public val maxRetries: Int = 4
    /**
     * Starting delay; RetryBackoff doubles it on each advance.
     */
    public val initialDelay: Duration = 1.5.toDuration(DurationUnit.SECONDS)
}
