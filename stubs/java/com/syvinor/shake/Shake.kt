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

    private val metadata = mutableMapOf<String, String>()
    private val reportConfiguration = ShakeReportConfiguration()

    @Volatile
    var started = false
        private set

    @JvmStatic
    fun getReportConfiguration() = reportConfiguration

    @JvmStatic
    fun setMetadata(key: String, value: String) {
        metadata[key] = value
    }

    /** Touches open a report only with the SDK's own screens, which aren't here; the touch is let through. */
    @JvmStatic
    fun handleTouchEvent(event: android.view.MotionEvent?, activity: android.app.Activity) {
    }

    /** A report can't be sent anywhere here; starting only switches the in-memory log on for reports. */
    @JvmStatic
    fun start(application: android.app.Application, clientId: String?, clientSecret: String?) {
        started = !clientId.isNullOrBlank() && !clientSecret.isNullOrBlank()
    }
}

/** What a bug report collects. */
class ShakeReportConfiguration {
    var autoVideoRecording = true
    var consoleLogsEnabled = false
    var emailField: String? = null
        private set

    fun setEmailField(email: String) {
        emailField = email
    }
}
