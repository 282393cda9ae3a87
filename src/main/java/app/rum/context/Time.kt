/*
 * Captures wall-clock milliseconds and monotonic nanoseconds together, both defaulting to
 * construction time.
 */
package app.rum.context

data class Time(
        val timestamp: Long = System.currentTimeMillis(),
        val nanoTime: Long = System.nanoTime()
)
