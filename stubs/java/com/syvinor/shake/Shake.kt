// Stand-in for the bug-reporting SDK's entry point (the SDK is not served here): only the members
// the app calls. Logs are kept in memory, in a bounded list, as the report's log would be.
package com.syvinor.shake

object Shake {
    private const val MAX_LOGS = 500
    private val logs = ArrayDeque<String>()

    @JvmStatic
    fun log(level: LogLevel, message: String) {
        synchronized(logs) {
            if (logs.size == MAX_LOGS) logs.removeFirst()
            logs.addLast("$level: $message")
        }
    }
}
