// Stand-in for the TrueTime library (not served here): only the members the app calls. initialize()
// asks the NTP host for the time over SNTP (RFC 4330) and keeps the offset from the device clock.
package com.instacart.library.truetime

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class TrueTime private constructor() {
    private var ntpHost = "pool.ntp.org"
    private var logging = false

    fun withLoggingEnabled(enabled: Boolean) = apply { logging = enabled }

    fun withNtpHost(host: String) = apply { ntpHost = host }

    /** Blocks until the host answers; throws IOException when it doesn't. */
    @Throws(IOException::class)
    fun initialize() {
        DatagramSocket().use { socket ->
            socket.soTimeout = 30_000
            val buffer = ByteArray(48).also { it[0] = 0x1B } // LI 0, version 3, mode 3 (client)
            val address = InetAddress.getByName(ntpHost)
            val sent = System.currentTimeMillis()
            socket.send(DatagramPacket(buffer, buffer.size, address, 123))
            val answer = DatagramPacket(buffer, buffer.size)
            socket.receive(answer)
            val received = System.currentTimeMillis()
            val serverTime = ntpMillis(buffer, 40) // transmit timestamp
            offsetMillis = serverTime + (received - sent) / 2 - received
            if (logging) println("TrueTime: $ntpHost offset $offsetMillis ms")
        }
    }

    private fun ntpMillis(b: ByteArray, at: Int): Long {
        fun word(i: Int) = (0 until 4).fold(0L) { acc, k -> (acc shl 8) or (b[i + k].toLong() and 0xFF) }
        val seconds = word(at)
        val fraction = word(at + 4)
        return (seconds - NTP_TO_UNIX_SECONDS) * 1000 + fraction * 1000 / 0x100000000L
    }

    companion object {
        private const val NTP_TO_UNIX_SECONDS = 2_208_988_800L

        @Volatile
        private var offsetMillis: Long? = null

        @JvmStatic
        fun build() = TrueTime()

        /** The NTP time; throws IllegalStateException until initialize() has succeeded. */
        @JvmStatic
        fun now(): java.util.Date {
            val offset = offsetMillis ?: throw IllegalStateException("TrueTime was not initialized successfully yet")
            return java.util.Date(System.currentTimeMillis() + offset)
        }

        @JvmStatic
        fun clearCachedInfo() {
            offsetMillis = null
        }
    }
}
