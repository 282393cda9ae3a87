/*
 * Gives each transformer a random hexadecimal suffix, drawn from one Random shared by all
 * instances.
 */
package io.mockk.proxy.android.transformation

import java.util.Random

import kotlin.math.absoluteValue

import s0.a.b.a.a.c

internal class InliningClassTransformer(specMap: c) {
    private val suffix = random.nextLong().absoluteValue.toString(16)

    companion object {
        private val random = Random()
    }
}
