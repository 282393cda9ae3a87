// Stand-in for the Datadog Android SDK's Logger (not served here): only the members the app calls.
// Entries go to the JVM's log; nothing leaves the machine.
package com.datadog.android.log

import java.util.logging.Level

class Logger private constructor(val name: String, private val sendToLogcat: Boolean) {
    private val attributes = linkedMapOf<String, Any?>()

    fun addAttribute(key: String, value: Any?) {
        attributes[key] = value
    }

    fun log(priority: Int, message: String, throwable: Throwable?, extra: Map<String, Any?>) {
        val line = "$priority $message ${attributes + extra}"
        if (sendToLogcat) java.util.logging.Logger.getLogger(name).log(Level.FINE, line, throwable)
    }

    /** The app sets the builder's options through these fields (d: network info, b: logcat, g: name). */
    class Builder {
        @JvmField var d: Boolean = false
        @JvmField var b: Boolean = false
        @JvmField var g: String = "logger"

        fun build(): Logger = Logger(g, b)
    }
}
