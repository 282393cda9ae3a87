package com.mimevik.app.controller.fragment.other.classdetails

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import injection.InjectionParameters
import java.io.IOException
import java.util.Date
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.util.Arrays
import org.koin.core.scope.Scope

/**
 * The activity result is accepted and ignored.
 */
class ClassDetailsHelper : ActivityResultCallback<ActivityResult> {

    // The result is not used
    override fun onActivityResult(result: ActivityResult) {
    }

    companion object {
        @JvmStatic
        fun combineHash(value: Int, accumulator: Int, multiplier: Int): Int {
            // For an Int, hashCode() is the value itself, so combineHash(3, 10, 31) = (3 + 10) *
            // 31 = 403. Overflow wraps silently.
            return (value.hashCode() + accumulator) * multiplier
        }

        @JvmStatic
        fun appendMessage(e: IOException, builder: StringBuilder): String {
            // The builder is mutated. A null message is appended as "null", and the result also
            // contains whatever the builder held before.
            builder.append(e.message)
            return builder.toString()
        }

        @JvmStatic
        fun concat(s: String, o: Any?): String {
            // A null o is appended as "null".
            return StringBuilder(s).append(o).toString()
        }

        @JvmStatic
        fun printStackTraceAndNow(e: Exception): Date {
            e.printStackTrace()
            // The returned time is taken after the stack trace is printed.
            return Date()
        }

        @JvmStatic
        fun addAlgorithm(builder: StringBuilder, suffix: String, provider: ConfigurableProvider, key: String) {
            builder.append(suffix)
            // The registered value is the builder's full contents after the suffix is appended,
            // and the builder keeps the suffix.
            provider.addAlgorithm(key, builder.toString())
        }

        @JvmStatic
        fun failReifiedResolution(
            scope: Scope?,
            scopeName: String,
            parameters: InjectionParameters?,
            parametersName: String
        ): Nothing {
            // Throws if scope or parameters is null, with the given name in the message.
            Intrinsics.checkNotNullParameter(scope, scopeName)
            Intrinsics.checkNotNullParameter(parameters, parametersName)
            // This always throws, so the final throw only satisfies the Nothing return type.
            Intrinsics.throwUndefinedForReified()
            throw NullPointerException()
        }

        @JvmStatic
        fun cloneOctets(sequence: ASN1Sequence, index: Int): ByteArray {
            // Callers get a copy, so changing it leaves the sequence's octets untouched.
            return Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(index)).octets)
        }
    }
}
