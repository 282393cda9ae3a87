/*
 * Sends each log call to several sinks at once. Every message goes to Crashlytics and Shake, goes
 * to Datadog only on request, and goes to Logcat when its priority reaches the environment's
 * threshold. Each public method fixes a Logcat priority and passes a lambda that does the Logcat
 * write, and the private log applies the filters. datadogEnabled is shared mutable state that
 * gates Datadog output, and the Datadog logger is built lazily on first use.
 */
package com.mimevik.app.manager

import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.mimevik.app.util.EnvHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syvinor.shake.LogLevel
import com.syvinor.shake.Shake

object LogManager {

    /**
     * This is built once, on first access. If building throws, the exception is printed and null
     * is cached, so every later Datadog write is skipped through the safe call.
     */
    private val datadogLogger: Logger? by lazy {
        try {
            Logger.Builder()
                .apply {
                    d = false
                    b = true
                    g = "com.mimevik.app.fitnessfirst"
                }
                .build().apply {
                    // Every record sent through this logger carries these two attributes.
                    addAttribute("version_name", "2.1.1")
                    addAttribute("version_code", 1720080347)
                }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * This is false by default, so nothing reaches Datadog until a caller sets it true.
     */
    var datadogEnabled = false

    fun debug(sourceTag: String, msg: String) {
        log(sourceTag, msg, Log.DEBUG) { tag -> Log.d(tag, msg) }
    }

    fun error(sourceTag: String, msg: String) {
        log(sourceTag, msg, Log.ERROR) { tag -> Log.e(tag, msg) }
    }

    fun errorWithThrowable(
        sourceTag: String,
        msg: String,
        throwable: Throwable,
        datadogAttributes: Map<String, Any?> = emptyMap<String, Any>()
    ) {
        // The throwable goes only to Logcat. Datadog receives just msg and the attributes, because
        // log passes null as its throwable.
        log(sourceTag, msg, Log.ERROR, datadogAttributes, logToDatadog = true) { tag ->
            Log.e(tag, msg, throwable)
        }
    }

    fun info(
        sourceTag: String,
        msg: String,
        logToDatadog: Boolean = false,
        datadogAttibutes: Map<String, Any?> = emptyMap<String, Any>()
    ) =
        log(sourceTag, msg, Log.INFO, datadogAttibutes, logToDatadog) { tag ->
            Log.i(tag, msg)
        }

    fun warn(sourceTag: String, msg: String) {
        log(sourceTag, msg, Log.WARN) { tag -> Log.w(tag, msg) }
    }

    /**
     * Returns the Logcat call's result, or -1 when the message is filtered out or the Logcat write
     * throws. Exceptions from each sink are caught separately, so a failing sink does not stop the
     * ones after it.
     */
    private fun log(
        sourceTag: String,
        msg: String,
        priority: Int,
        datadogAttributes: Map<String, Any?> = mapOf(),
        logToDatadog: Boolean = false,
        logFun: (String) -> Int
    ): Int {
        try {
            logToCrashlytics(sourceTag, msg)
            if (logToDatadog) {
                try {
                    // All three checks must pass. For example, an ERROR (6) message against a
                    // datadogLogLevel of INFO (4) is sent, while a DEBUG (3) message against WARN
                    // (5) is dropped.
                    if (Datadog.isInitialized() && datadogEnabled && priority >= EnvHolder.env.datadogLogLevel) {
                        datadogLogger?.log(priority, msg, null, datadogAttributes)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // Any priority not listed, such as DEBUG or ASSERT, falls through to
                // LogLevel.DEBUG.
                val shakeLogLevel = when (priority) {
                    Log.INFO -> LogLevel.INFO
                    Log.WARN -> LogLevel.WARN
                    Log.ERROR -> LogLevel.ERROR
                    Log.VERBOSE -> LogLevel.VERBOSE
                    else -> LogLevel.DEBUG
                }
                Shake.log(shakeLogLevel, msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // With logLevel at WARN (5), an info call (4) skips Logcat and returns -1. Crashlytics
            // and Shake have still recorded it.
            if (priority >= EnvHolder.env.logLevel) {
                return try {
                    // Logcat tags are limited to 23 characters
                    logFun(sourceTag.take(23))
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached when the Logcat threshold fails or when the outer catch fires.
        return -1
    }

    @Suppress("TooGenericExceptionCaught")
    private fun logToCrashlytics(sourceTag: String, msg: String) {
        // The entry is written as "tag: message", for example "Login: started".
        try {
            FirebaseCrashlytics.getInstance().log("$sourceTag: $msg")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
