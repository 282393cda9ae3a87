/*
 * Holds one payload whose expected type follows from kind, and offers methods for several payload
 * types: log filtering for DeliveryConfig, event forwarding for EventConnection, idle-connection
 * cleanup for h_2, an enter animation for ViewAnimationHolder, and Field text for kind 6. Every
 * method casts payload to the type it needs, so calling it on a wrapper holding another type
 * throws ClassCastException.
 */
package app.logging

import analytics.EventConnection
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import animation.ViewAnimationHolder
import delivery.DeliveryConfig
import events.BundleEventListener
import netutil.SocketUtils
import scheduling.TaskScheduler
import java.lang.reflect.Field
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * Wraps a [payload] whose type depends on [kind].
 */
open class ComponentWrapper(var kind: Int, var payload: Any?) : BundleEventListener {

    /**
     * Kind 9 gets a new h_2 built from TaskScheduler.shared and minutes. Every other kind starts
     * with a null payload.
     */
    constructor(kind: Int) : this(kind, if (kind == 9) okhttp3.internal.connection.h_2(TaskScheduler.shared, TimeUnit.MINUTES) else null)
    constructor(payload: Any?) : this(4, null)
    constructor(payload: Boolean?) : this(7 , io.realm.internal.coroutines.o_2(payload))
    constructor(payload: DeliveryConfig) : this(1, payload)
    constructor(payload: TimeUnit) : this(9 , okhttp3.internal.connection.h_2(TaskScheduler.shared, payload))
    constructor(payload: Field) : this(6, payload)
    constructor(payload: okhttp3.internal.connection.h_2) : this(9 , payload)
    constructor(payload: ViewGroup) : this(0, payload.overlay)

    /**
     * Priorities follow android.util.Log: 3 debug, 4 info, 5 warn, 6 error. A message passes when
     * logLevel is at or below its priority, so logLevel 4 prints info, warnings and errors but
     * drops debug.
     */
    fun logDebug(tag: String, msg: String) {
        val config = payload as DeliveryConfig
        if (config.logLevel <= 3) {
            printLog(3, tag, msg)
        }
    }

    fun logError(tag: String, msg: String) {
        val config = payload as DeliveryConfig
        if (config.logLevel <= 6) {
            printLog(6, tag, msg)
        }
    }

    final override fun onBundleEvent(paramBundle: Bundle?) {
        (payload as EventConnection).logEvent("clx", "_ae", paramBundle)
    }

    /**
     * A connection with an empty p is removed from e under its own lock, gets j = true, and gives
     * up its d socket. The socket is closed only after that lock is released. Connections with a
     * non-empty p stay in e. Once e is empty, c.a() is called.
     */
    fun closeIdleConnections() {
        val connectionPool = payload as okhttp3.internal.connection.h_2
        val i = connectionPool.e.iterator()
        while (i.hasNext()) {
            val connection = i.next()
            val socket: Socket?
            synchronized(connection) {
                socket = if (connection.p.isEmpty()) {
                    i.remove()
                    connection.j = true
                    connection.d!!
                } else {
                    null
                }
            }
            if (socket == null) {
                continue
            }
            SocketUtils.closeSocket(socket)
        }
        if (connectionPool.e.isEmpty()) {
            connectionPool.c.a()
        }
    }

    fun logInfo(tag: String, msg: String) {
        val config = payload as DeliveryConfig
        if (config.logLevel <= 4) {
            printLog(4, tag, msg)
        }
    }

    /**
     * loggingDisabled suppresses output at every priority, including the direct priority 2 calls
     * from ExecutorRunnable.
     */
    fun printLog(type: Int, tag: String?, msg: String?) {
        val config = payload as DeliveryConfig
        if (!config.loggingDisabled) {
            Log.println(type, tag, msg)
        }
    }

    fun showAndStart() {
        val config = payload as ViewAnimationHolder
        // The exit animation is cancelled in every case. Only an INVISIBLE view is made visible,
        // prepared and animated in, so a VISIBLE or GONE view gets just the cancel.
        config.exitAnimator.cancel()
        val view = config.view
        if (view.getVisibility() == View.INVISIBLE) {
            view.visibility = View.VISIBLE
            config.prepareEnter()
            config.enterAnimator.start()
        }
    }
    fun logWarning(tag: String, msg: String?) {
        val config = payload as DeliveryConfig
        if (config.logLevel <= 5) {
            printLog(5, tag, msg)
        }
    }

    final override fun toString(): String {
        when (kind) {
            6 -> return (payload as Field).toString();
            else -> {
                return super.toString();
            }
        }
    }
}
