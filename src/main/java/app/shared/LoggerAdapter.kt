/*
 * One class that plays unrelated roles, and the constructor used decides which one. As an event
 * logger, each logging call wraps its arguments in a km.LogEvent and appends it to a queue. As an
 * instance provider, provide() reads two providers and a context holder and builds a
 * ProvidedComponent. The three untyped fields are cast differently by each role, so a method works
 * only on an object from the matching constructor. Otherwise the casts throw ClassCastException.
 */
package app.shared

import android.content.Context
import java.util.Queue
import org.koin.core.scope.Scope
import org.slf4j.event.Level

/**
 * Holds three values whose meaning depends on the constructor used: an event-recording logger,
 * a provider of [ProvidedComponent], a pair of [oh.Variant]s, or a Koin instance context.
 */
class LoggerAdapter : rd.InstanceProvider, jm.EventLogger {
    @JvmField
    val delegate: Any?

    @JvmField
    val source: Any?

    @JvmField
    val target: Any?

    constructor(source: rd.InstanceProvider, delegate: rd.InstanceProvider, target: ContextProvider) {
        this.source = source
        this.delegate = delegate
        this.target = target
    }

    /**
     * The queue-logging constructor: getName returns the logger's `a` value, and events are
     * appended to eventQueue.
     */
    constructor(logger: org.slf4j.helpers.a_2, eventQueue: Queue<*>) {
        this.delegate = logger
        this.source = logger.a
        this.target = eventQueue
    }

    /**
     * Both variants share the source and options and differ only in the boolean flag: false is
     * stored in delegate and true in target.
     */
    constructor(host: xh.VariantHost, variantSource: nh.VariantSource, options: jh.VariantOptions) {
        this.source = host
        this.delegate = oh.Variant(variantSource, options, false)
        this.target = oh.Variant(variantSource, options, true)
    }

    /**
     * Stores the Koin logger, scope and parameters unchanged, and parameters may be null.
     */
    constructor(logger: ul.KoinLogger, scope: Scope, parameters: wl.InstanceParameters?) {
        this.source = logger
        this.delegate = scope
        this.target = parameters
    }

    /**
     * The cast throws when source holds a non-String, as with the providers or the host stored by
     * the other constructors.
     */
    override fun getName(): String? = source as String?

    @Suppress("UNCHECKED_CAST")
    fun enqueue(arguments: Array<out Any?>?) {
        // Each event records the delegate logger and the argument array exactly as given, so a
        // null array stays null.
        val event = km.LogEvent()
        System.currentTimeMillis()
        event.logger = delegate as org.slf4j.helpers.a_2?
        event.arguments = arguments as Array<Any?>?
        Thread.currentThread().name
        (target as Queue<Any?>).add(event)
    }

    /**
     * Every logging override drops the message text and any exception and queues only arguments. A
     * single value becomes a one-element array, varargs pass through as they are, and calls with
     * no arguments queue null.
     */
    override fun logInteger(integer: Int?) {
        Level.a
        enqueue(arrayOf(integer))
    }

    override fun logWithArgument(t: Any?, msg: String) {
        Level.a
        enqueue(arrayOf(t))
    }

    override fun logEmpty() {
        Level.a
        enqueue(null)
    }

    override fun logFormatted(message: String, vararg args: Any?) {
        Level.a
        enqueue(args)
    }

    override fun logException(e: Exception) {
        Level.a
        enqueue(null)
    }

    override fun logFormattedMessage(message: String, vararg args: Any?) {
        Level.a
        enqueue(args)
    }

    override fun logMessageWithArgument(t: Any?, msg: String) {
        Level.a
        enqueue(arrayOf(t))
    }

    override fun debug(message: String) {
        Level.a
        enqueue(null)
    }

    override fun logArguments(vararg args: Any?) {
        Level.a
        enqueue(args)
    }

    override fun logMessageWithException(message: String, e: Exception) {
        Level.a
        enqueue(null)
    }

    override fun logMessage(message: String) {
        Level.a
        enqueue(null)
    }

    /**
     * Always reports enabled, so callers never skip a call to this logger.
     */
    override fun isEnabled(): Boolean = true

    /**
     * Needs the first constructor. A null settings value is passed through, but a null context
     * throws NullPointerException instead of building the component.
     */
    override fun provide(): Any {
        val dependency = (source as rd.InstanceProvider).provide()
        val settings = (delegate as rd.InstanceProvider).provide() as Settings?
        val context = (target as ContextProvider).contextHolder.context as Context?
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return ProvidedComponent(dependency as Dependency?, settings, context)
    }
}
