/*
 * Parses env JSON with DeserializerImpl into EnvHolder.Env: keys that are sent are read, keys that
 * are not sent, such as idpUrl and logLevel, keep their defaults, and broken JSON gives null
 * instead of throwing.
 */
package com.mimevik.app.util

import com.mimevik.app.util.storage.DeserializerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** The start reads the env asset through DeserializerImpl into EnvHolder.Env. */
class EnvHolderTest {

    @Test
    fun envJsonKeepsDefaultsForMissingKeysAndSkipsTransientFields() {
        val json = """{"url":"http://127.0.0.1:9999","datadogLogLevel":3,"isTesting":true}"""
        val env = DeserializerImpl.fromJson(json, EnvHolder.Env::class.java) as EnvHolder.Env
        assertEquals("http://127.0.0.1:9999", env.url)
        assertEquals(3, env.datadogLogLevel)
        assertEquals("http://127.0.0.1:8080", env.idpUrl)
        assertEquals(7, env.logLevel)
        // isTesting was sent as true, so false here shows the field is not filled from JSON.
        assertFalse(env.isTesting)
    }

    @Test
    fun brokenJsonGivesNull() {
        assertNull(DeserializerImpl.fromJson("{url:", EnvHolder.Env::class.java))
    }
}
