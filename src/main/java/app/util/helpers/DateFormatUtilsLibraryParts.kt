// Library code that was merged into DateFormatUtils (Guava checks, coroutines, kotlin-reflect,
// Facebook, coil, okhttp ...). The app never calls it; it stays out of the build (README, "Left out").
package app.util.helpers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.view.ViewGroup
import androidx.core.view.k1_2
import callbacks.EventCallback
import collectionutils.CollectionFactory
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.StatusApiImplMaintenanceModeGenericType
import com.mimevik.app.controller.fragment.tabchallenge.ChallengeResponseListener
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsListener
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseLogin
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.volley.VolleyErrorExtensionsIsLoginMultipleMembershipErrorGenericType
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentData
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.measurement.internal.i2_2
import com.google.android.gms.measurement.internal.k2_2
import com.google.gson.Gson
import com.lokalise.sdk.R
import common.Symbol
import common.TemplateFormatter
import crashreport.CrashHandler
import crashshield.ReportCallback
import crashshield.ReportFileFilter
import crashshield.ShieldSupport
import encoding.ValueEncoder
import errors.SerializationErrors
import functions.UnaryFunction
import instrumentation.InstrumentFiles
import logging.ErrorLogger
import naming.ClassNames
import qualifiers.ScopeQualifier
import ranges.BoundedRange
import ranges.IntBoundedRange
import ranges.IntSteppedRange
import ranges.OrderedBoundedRange
import sdkcore.SdkUtility
import sdkcore.SdkValidation
import tasks.PendingResult
import tasks.ResultContinuation
import analysis.ErrorAnalysis
import threadcheck.ThreadCheck
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.a1_2
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.o0_2
import kotlinx.coroutines.r1_2
import kotlinx.coroutines.u1_2
import okhttp3.c0_2
import org.json.JSONException
import org.json.JSONObject

/**
 * Combines two separate roles: a companion object of static helpers, and an instance that
 * implements several callback interfaces at once. The helpers are precondition checks that throw
 * with formatted messages, clamping and range builders, unit and byte conversions, and lookups in
 * a coroutine context. They share no state; each reads only its arguments and the constant tables
 * declared beside them. Most interface overrides are empty or return null, so passing any of the
 * five shared instances as one of those callbacks does nothing for those calls. The exceptions are
 * w, which installs crash handling and uploads stored reports, then, which turns a finished task
 * into a Bundle or an IOException, and d, which casts its argument.
 */
open class DateFormatUtils : ResultContinuation, EventCallback, FeatureManager.a_2, coil.memory.p_2, com.datadog.android.rum.tracking.h_2, i2_2,
        kotlin.reflect.jvm.internal.impl.utils.a_2.c_2, okhttp3.b_2 {

    companion object {

        @JvmField
        var flag: Boolean = false

        /**
         * The reference is held weakly, so its referent can be collected while this field still
         * points at a now-empty reference; callers must check get() for null.
         */
        @JvmField
        var contextRef: WeakReference<*>? = null

        /**
         * The class declares no instance fields, so these five instances hold no state of their
         * own and differ only by identity.
         */
        @JvmField
        val defaultInstance = DateFormatUtils()

        @JvmField
        val secondInstance = DateFormatUtils()

        @JvmField
        val thirdInstance = DateFormatUtils()

        @JvmField
        val fourthInstance = DateFormatUtils()

        /**
         * The table is indexed by nibble value 0 to 15, and toHexString reads it, so hex output is
         * upper case.
         */
        @JvmField
        val HEX_DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        /**
         * This is the lower-case counterpart, with the same indexing.
         */
        @JvmField
        val HEX_DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        @JvmField
        val fifthInstance = DateFormatUtils()

        @JvmField
        val REMOVED_TASK = Symbol(1, "REMOVED_TASK")

        @JvmField
        val CLOSED_EMPTY = Symbol(1, "CLOSED_EMPTY")

        @JvmField
        val UNDEFINED = Symbol(1, "UNDEFINED")

        @JvmField
        val REUSABLE_CLAIMED = Symbol(1, "REUSABLE_CLAIMED")

        /**
         * Code that reads styled attributes with this array finds each value by its position, so
         * inserting or reordering entries shifts every index.
         */
        @JvmField
        val CARD_VIEW_ATTRS = intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor,
                R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
                R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight, R.attr.contentPaddingTop)

        @JvmField
        val ORIENTATION_ATTRS = intArrayOf(android.R.attr.orientation)

        @JvmStatic
        fun wrapViewGroup(viewGroup: ViewGroup) = k1_2(viewGroup)







        /**
         * Walks the class and every superclass, comparing canonical names as strings, so the named
         * exception class never has to be loaded. A match anywhere up the chain returns true, and
         * interfaces are not examined.
         */
        @JvmStatic
        fun isProcessCanceled(th: Throwable): Boolean {
            var cls: Class<*>? = th.javaClass
            while (cls != null) {
                if (cls.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
                    return true
                }
                cls = cls.superclass
            }
            return false
        }

        /**
         * Accepts 0 <= start <= end <= size. For start 5, end 3 and size 10 the message is "end
         * index (3) must not be less than start index (5)". The start is validated first, so when
         * both indexes are bad only the start is reported.
         */
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                        if (start >= 0 && start <= size) {
                            if (end >= 0 && end <= size) {
                                TemplateFormatter.lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                            } else {
                                badPositionIndex(end, size, "end index")
                            }
                        } else {
                            badPositionIndex(start, size, "start index")
                        })
            }
        }

        /**
         * The checkState overloads differ only in the order and type of their arguments. Each
         * formats its message only when expression is false, so a template costs nothing on
         * success.
         */
        @JvmStatic
        fun checkState(value: Long, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(TemplateFormatter.lenientFormat(errorMessageTemplate, value))
            }
        }

        @JvmStatic
        fun checkState(errorMessageTemplate: String?, value: Int, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(TemplateFormatter.lenientFormat(errorMessageTemplate, value))
            }
        }

        @JvmStatic
        fun checkState(errorMessageTemplate: String?, value: Any?, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(TemplateFormatter.lenientFormat(errorMessageTemplate, value))
            }
        }

        /**
         * A null errorMessage gives an exception with no message.
         */
        @JvmStatic
        fun checkState(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalStateException(errorMessage)
            }
        }

        @JvmStatic
        fun checkState(expression: Boolean) {
            if (!expression) {
                throw IllegalStateException()
            }
        }

        /**
         * An empty range is rejected before any clamping, so min 5 with max 3 throws for every
         * value. Otherwise, with 0..10, value 12 gives 10 and value -4 gives 0.
         */
        @JvmStatic
        fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue +
                        " is less than minimum " + minimumValue + ".")
            }
            if (value < minimumValue) {
                return minimumValue
            }
            if (value > maximumValue) {
                return maximumValue
            }
            return value
        }

        @JvmStatic
        fun coerceIn(value: Long, minimumValue: Long, maximumValue: Long): Long {
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue +
                        " is less than minimum " + minimumValue + ".")
            }
            if (value < minimumValue) {
                return minimumValue
            }
            if (value > maximumValue) {
                return maximumValue
            }
            return value
        }

        /**
         * Ordered ranges are compared through their own lessThanOrEquals, and plain ranges use
         * numeric < and >. In both cases an empty range throws before any value is moved.
         */
        @JvmStatic
        fun coerceIn(value: Long, range: BoundedRange<Long>): Long {
            if (range is OrderedBoundedRange<Long>) {
                var coerced = value
                if (range.isEmpty()) {
                    throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
                }
                // Strictly below the lower bound means value <= lower holds but lower <= value
                // does not, so a value equal to a bound is left unchanged.
                if (range.lessThanOrEquals(coerced, range.lowerBound()) && !range.lessThanOrEquals(range.lowerBound(), coerced)) {
                    coerced = range.lowerBound()
                } else if (range.lessThanOrEquals(range.upperBound(), coerced) && !range.lessThanOrEquals(coerced, range.upperBound())) {
                    coerced = range.upperBound()
                }
                return coerced
            }
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            }
            var coerced = value
            if (coerced < range.lowerBound()) {
                coerced = range.lowerBound()
            } else if (coerced > range.upperBound()) {
                coerced = range.upperBound()
            }
            return coerced
        }

        // Big-endian bytes; shift amounts of the second loop wrap modulo 64.
        @JvmStatic
        fun uuidToBytes(uuid: UUID): ByteArray {
            val mostSignificantBits = uuid.mostSignificantBits
            val leastSignificantBits = uuid.leastSignificantBits
            val bytes = ByteArray(16)
            for (index in 0 until 8) {
                // Index 0 takes the top byte (shift 56) and index 7 the lowest byte (shift 0).
                bytes[index] = (mostSignificantBits ushr (7 - index) * 8).toInt().toByte()
            }
            for (index in 8 until 16) {
                bytes[index] = (leastSignificantBits ushr (7 - index) * 8).toInt().toByte()
            }
            return bytes
        }

        @JvmStatic
        fun convertDuration(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
            // Asks how many target units fit in one source unit. Seconds to milliseconds gives
            // 1000, so 2.5 s becomes 2500.0.
            val convert = targetUnit.toTimeUnit().convert(1L, sourceUnit.toTimeUnit())
            if (convert > 0L) {
                return value * convert
            }
            // Converting to a coarser unit truncates the factor above to 0, so the inverse factor
            // is used as a divisor instead: 1500.0 ms to seconds divides by 1000 and gives 1.5.
            return value / sourceUnit.toTimeUnit().convert(1L, targetUnit.toTimeUnit())
        }

        @JvmStatic
        fun convertDuration(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // Delegates to TimeUnit.convert, which truncates toward zero and saturates at
            // Long.MIN_VALUE or Long.MAX_VALUE on overflow.
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        // Milliseconds to nanoseconds, clamped to 0 and Long.MAX_VALUE.
        @JvmStatic
        fun millisToNanos(timeMillis: Long): Long {
            return if (timeMillis > 0L) {
                // The threshold is Long.MAX_VALUE divided by 1,000,000, rounded down. At or above
                // it the result saturates instead of overflowing; 5 ms gives 5,000,000 ns.
                if (timeMillis >= 9223372036854L) Long.MAX_VALUE else 1000000L * timeMillis
            } else {
                0L
            }
        }

        @JvmStatic
        fun ensureActive(context: CoroutineContext) {
            // Looks up the element stored under key a1_2.b_2.a. When it is present and its a()
            // returns false, the value returned by its j() is thrown. A context without that
            // element passes silently.
            val job: a1_2? = context.b(a1_2.b_2.a)
            if (job != null && !job.a()) {
                throw job.j()
            }
        }

        @JvmStatic
        fun findPolymorphicSerializer(serializer: kotlinx.serialization.internal.b_2<Any>, encoder: ValueEncoder, value: Any): kotlinx.serialization.g<Any> {
            // The serializer's b picks a strategy for the runtime value. Null means no strategy
            // was found, and the error names the value's class, falling back to its toString when
            // the name is null.
            val strategy = serializer.b(encoder, value)
            if (strategy == null) {
                val subClass = kotlin.jvm.internal.i_2.a(value.javaClass)
                val baseClass = serializer.c()
                val subClassName = subClass.h()
                SerializationErrors.throwSubtypeNotRegistered(subClassName ?: subClass.toString(), baseClass)
                // Reached only if the helper above returns, so a null strategy never leaves this
                // method.
                throw NullPointerException()
            }
            return strategy
        }







        @JvmStatic
        fun getJob(context: CoroutineContext): a1_2 {
            // This reads the same key as ensureActive and cancelJob, but here a missing element is
            // an error, and the message includes the full context.
            val job: a1_2? = context.b(a1_2.b_2.a)
            if (job == null) {
                throw IllegalStateException("Current context doesn't contain Job in it: $context")
            }
            return job
        }

        @JvmStatic
        fun getSegment(value: Any?): kotlinx.coroutines.internal.q_2<*> {
            // The marker is compared by identity, so only that exact object counts. Any other
            // value is cast, and a wrong type fails with ClassCastException.
            if (value === kotlin.jvm.internal.e_2.e) {
                throw IllegalStateException("Does not contain segment")
            }
            return value as kotlinx.coroutines.internal.q_2<*>
        }

        @JvmStatic
        fun getScopeKey(clazz: kotlin.reflect.d_2<*>, qualifier: ScopeQualifier?, scopeQualifier: ScopeQualifier): String {
            // The key has the form "<full class name>:<qualifier value>:<scopeQualifier>". A null
            // qualifier contributes nothing between the first two colons.
            val value = qualifier?.value ?: ""
            return ClassNames.fullNameOf(clazz) + ":" + value + ":" + scopeQualifier
        }

        @JvmStatic
        fun isClosed(value: Any?): Boolean {
            // Uses the same identity test as getSegment but returns the answer instead of
            // throwing.
            return value === kotlin.jvm.internal.e_2.e
        }

        @JvmStatic
        fun createJob(): c1_2 {
            return c1_2(null)
        }


        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, description: String?): String {
            // A negative index is reported before size is checked, so index -1 with size -3 yields
            // a message rather than an IllegalArgumentException.
            if (index < 0) {
                return TemplateFormatter.lenientFormat("%s (%s) must not be negative", description, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return TemplateFormatter.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size)
        }

        @JvmStatic
        fun decodeBase64(encoded: String?): ByteArray? {
            try {
                // Flag 0 is Base64.DEFAULT. Every caught failure is logged and turned into null,
                // so callers cannot tell malformed input apart from other errors.
                return Base64.decode(encoded, 0)
            } catch (e: IllegalArgumentException) {
                ErrorLogger.log("Received bytes didn't correspond to a valid Base64 encoded string." + e.localizedMessage)
            } catch (e: Exception) {
                ErrorLogger.log("An unknown error has ocurred " + e.localizedMessage)
            }
            return null
        }

        // Initial hash map capacity that holds the expected size at the default load factor.
        @JvmStatic
        fun mapCapacity(expectedSize: Int): Int {
            // Sizes below 3 are bumped by one. From 3 up to 2^30 the size is divided by 0.75 and 1
            // is added, so 12 gives 17. Larger sizes give Int.MAX_VALUE, and negative sizes are
            // returned unchanged.
            var capacity = expectedSize
            if (capacity >= 0) {
                if (capacity < 3) {
                    capacity++
                } else if (capacity < 1073741824) {
                    capacity = (capacity / 0.75f + 1.0f).toInt()
                } else {
                    capacity = Int.MAX_VALUE
                }
            }
            return capacity
        }

        @JvmStatic
        fun toHexString(bytes: ByteArray): String {
            // Writes two characters per byte, high nibble first. Masking with 0xf0 before the
            // shift stops negative bytes from sign-extending, so byte -1 becomes "FF" and 0x0A
            // becomes "0A".
            val length = bytes.size
            val builder = StringBuilder(length + length)
            for (index in 0 until length) {
                val digits = HEX_DIGITS_UPPER
                builder.append(digits[(bytes[index].toInt() and 0xf0) ushr 4])
                builder.append(digits[bytes[index].toInt() and 0xf])
            }
            return builder.toString()
        }

        @JvmStatic
        fun singletonMapOf(pair: Pair<*, *>): Map<*, *> {
            // The result holds exactly one entry and cannot be modified.
            return Collections.singletonMap(pair.first, pair.second)
        }

        @JvmStatic
        fun cancelJob(context: CoroutineContext, cause: CancellationException?) {
            // A missing element makes this call a no-op, and a null cause is passed on as is.
            val job: a1_2? = context.b(a1_2.b_2.a)
            if (job != null) {
                job.c(cause)
            }
        }


        @JvmStatic
        fun charToTokenClass(c: Char): Byte {
            // Characters at or above '~' map to 0 without reading the table, so the table is only
            // read for codes below 126.
            return if (c < '~') kotlinx.serialization.json.internal.e_2.b[c.code] else 0.toByte()
        }

        // Resumes directly on an unconfined event loop when no dispatch is needed, otherwise dispatches.
        @JvmStatic
        @JvmName("resumeCancellableWith")
        fun resumeCancellableWith(result: Result<Any?>, continuation: kotlin.coroutines.c_2<Any?>, onCancellation: UnaryFunction?) {
            // Any other kind of continuation is resumed directly with the raw result, skipping
            // dispatch, the cancellation check and onCancellation.
            if (continuation is kotlinx.coroutines.internal.f_2<Any?>) {
                val dispatched = continuation
                val exception = result.exceptionOrNull()
                var cancelled = false
                // A success is wrapped together with onCancellation when one is given, and a
                // failure is wrapped with false as the second argument. This wrapped state is what
                // gets stored in f on the handoff paths, while the inline path below resumes the
                // delegate with the original result.
                val state: Any? = if (exception == null) {
                    if (onCancellation != null) {
                        kotlinx.coroutines.s_2(onCancellation, result.getOrNull())
                    } else {
                        result.getOrNull()
                    }
                } else {
                    kotlinx.coroutines.r(exception, false)
                }
                val delegate = dispatched.e
                val context = dispatched.context
                val dispatcher: CoroutineDispatcher = dispatched.d
                // When dispatcher.a0 returns true, the state is stored, c is set to 1, and only
                // then is the object handed to s.
                if (dispatcher.a0(context)) {
                    dispatched.f = state
                    dispatched.c = 1
                    dispatcher.s(dispatched.context, dispatched)
                } else {
                    val eventLoop: o0_2 = r1_2.a()
                    // When t0 reports true, the same state and c assignments are made and the
                    // object is queued with r0 instead of being run now.
                    if (eventLoop.t0()) {
                        dispatched.f = state
                        dispatched.c = 1
                        eventLoop.r0(dispatched)
                    } else {
                        // The calls s0(true) and o0(true) bracket the inline run. Every way out of
                        // this branch, including a rethrow, reaches o0(true).
                        eventLoop.s0(true)
                        try {
                            val job: a1_2? = dispatched.context.b(a1_2.b_2.a)
                            // When the context element fails its a() check, the object is resumed
                            // with a failure holding the cause from j(). The original result is
                            // then dropped and never reaches the delegate.
                            if (job != null && !job.a()) {
                                val cause = job.j()
                                dispatched.a(state, cause)
                                dispatched.resumeWith(Result.failure(cause))
                                cancelled = true
                            }
                            if (!cancelled) {
                                val countOrElement = dispatched.g
                                val delegateContext = delegate.context
                                // The thread context is swapped in only around the delegate call.
                                // The finally block restores oldValue when no u1_2 was returned or
                                // its u0() is true, so a throw from the delegate still passes
                                // through that restore check.
                                val oldValue = ThreadContextKt.c(delegateContext, countOrElement)
                                val undispatched: u1_2? = if (oldValue !== ThreadContextKt.a) {
                                    CoroutineContextKt.c(delegate, delegateContext, oldValue)
                                } else {
                                    null
                                }
                                try {
                                    delegate.resumeWith(result)
                                } finally {
                                    if (undispatched == null || undispatched.u0()) {
                                        ThreadContextKt.a(delegateContext, oldValue)
                                    }
                                }
                            }
                            // Loops on D0 with an empty body until it returns false, before the
                            // bracket is closed.
                            while (eventLoop.D0()) {
                            }
                        } catch (e: Throwable) {
                            try {
                                // Any throwable from the inline run goes to f with a null second
                                // argument. Only if that call throws as well is the bracket closed
                                // early and the error rethrown.
                                dispatched.f(e, null)
                            } catch (fatal: Throwable) {
                                eventLoop.o0(true)
                                throw fatal
                            }
                        }
                        eventLoop.o0(true)
                    }
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun step(range: IntBoundedRange, step: Int): IntSteppedRange {
            // The step argument must be positive, but the result takes its sign from the range: a
            // range whose step is 0 or less gets the negated step, so step 2 on a descending range
            // becomes -2. First and last are copied unchanged.
            val isPositive = step > 0
            if (!isPositive) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            val signedStep = if (range.step <= 0) -step else step
            return IntSteppedRange(range.first, range.last, signedStep)
        }

        @JvmStatic
        fun checkArgument(first: Int, second: Int, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(TemplateFormatter.lenientFormat(errorMessageTemplate, first, second))
            }
        }

        @JvmStatic
        fun toAttributes(usage: TypeUsage, isForAnnotationParameter: Boolean, isRaw: Boolean,
                upperBoundOfTypeParameter: kotlin.reflect.jvm.internal.impl.descriptors.impl.i_2?, defaultsMask: Int): kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2 {
            // Bits 1, 2 and 4 of defaultsMask replace the matching argument with its default
            // (false, false and null) whatever the caller passed; for example, bit 1 set together
            // with true yields false.
            val forAnnotation = if (defaultsMask and 1 != 0) false else isForAnnotationParameter
            val raw = if (defaultsMask and 2 != 0) false else isRaw
            var typeParameter = upperBoundOfTypeParameter
            if (defaultsMask and 4 != 0) {
                typeParameter = null
            }
            // A non-null type parameter seeds a one-element set; otherwise the set argument is
            // null.
            val visited = if (typeParameter != null) CollectionFactory.setOfSingle(typeParameter) else null
            return kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2(usage, raw, forAnnotation, visited, 34)
        }

        @JvmStatic
        fun checkArgument(value: Long, errorMessageTemplate: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(TemplateFormatter.lenientFormat(errorMessageTemplate, value))
            }
        }

        @JvmStatic
        fun toSingletonMap(map: Map<*, *>): Map<*, *> {
            // Takes the map's first entry in iteration order. An empty map throws from next(), and
            // any further entries are dropped.
            val entry = map.entries.iterator().next()
            return Collections.singletonMap(entry.key, entry.value)
        }

        @JvmStatic
        fun checkArgument(errorMessageTemplate: String?, value: Int, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(TemplateFormatter.lenientFormat(errorMessageTemplate, value))
            }
        }

        @JvmStatic
        fun until(start: Int, endExclusive: Int): IntBoundedRange {
            // Int.MIN_VALUE has no predecessor, so EMPTY is returned before endExclusive - 1 could
            // wrap to Int.MAX_VALUE. Otherwise until(2, 5) covers 2 to 4, and start >=
            // endExclusive gives a range whose last is below its first.
            if (endExclusive <= Int.MIN_VALUE) {
                return IntBoundedRange.EMPTY
            }
            return IntBoundedRange(start, endExclusive - 1)
        }

        @JvmStatic
        fun checkArgument(errorMessageTemplate: String?, value: Any?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(TemplateFormatter.lenientFormat(errorMessageTemplate, value))
            }
        }


        @JvmStatic
        fun checkArgument(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun writeUnsigned(buffer: ByteBuffer, value: Long, byteCount: Int) {
            // The value is masked to byteCount bytes before writing, so 0x1234 with byteCount 1
            // writes 0x34. Counts 4 and 8 write the whole int or long in the buffer's byte order,
            // and any other count throws.
            when (byteCount) {
                1 -> buffer.put(((value and 0xffL).toInt() and 0xff).toByte())
                2 -> ShieldSupport.writeUInt16((value and 0xffffL).toInt(), buffer)
                3 -> ShieldSupport.writeUInt24((value and 0xffffffL).toInt(), buffer)
                4 -> buffer.putInt(value.toInt())
                8 -> buffer.putLong(value)
                else -> throw RuntimeException("I don't know how to read $byteCount bytes")
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, errorMessageTemplate: String?, first: Any?, second: Any?) {
            if (!expression) {
                throw IllegalArgumentException(TemplateFormatter.lenientFormat(errorMessageTemplate, first, second))
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Unlike checkPositionIndex, an index equal to size is rejected, so index 3 with size
            // 3 fails. A negative size raises IllegalArgumentException only when the index is not
            // negative.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = TemplateFormatter.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = TemplateFormatter.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, errorMessage: String?) {
            if (reference == null) {
                // A null errorMessage becomes the text "null" through toString.
                throw NullPointerException(errorMessage.toString())
            }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // The index may equal size, one past the last element, so index 3 with size 3 passes.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

    }


    /**
     * These overrides meet their interfaces without doing anything for these calls.
     */
    override fun I(context: Context) {
    }

    override fun a(level: Int) {}

    override fun b(context: Context) {
    }

    override fun e() {
    }

    override fun f() {
    }

    override fun w(enabled: Boolean) {
        // Passing false does nothing; it does not remove anything installed by an earlier call.
        if (!enabled) {
            return
        }
        // Holding CrashHandler.lock makes the check and the install a single step, so concurrent
        // calls install at most one handler. The new handler wraps the previous default handler,
        // and a later call only logs a warning.
        synchronized(CrashHandler.lock) {
            if (com.facebook.c0_2.c()) {
                CrashHandler.reporter.send()
            }
            if (CrashHandler.instance != null) {
                Log.w(CrashHandler.TAG, "Already enabled!")
            } else {
                val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                val handler = CrashHandler(defaultUncaughtExceptionHandler)
                CrashHandler.instance = handler
                Thread.setDefaultUncaughtExceptionHandler(handler)
            }
        }
        // Reports are collected only when the CrashShield feature is on. Each file accepted by the
        // filter whose InstrumentData passes a() becomes one request. A file whose JSON cannot be
        // built is skipped without stopping the loop, and a missing directory yields no files.
        if (FeatureManager.c(FeatureManager.Feature.CrashShield)) {
            ShieldSupport.isEnabled = true
            if (com.facebook.c0_2.c() && !SdkUtility.isReportingRestricted()) {
                val directory: File? = InstrumentFiles.getReportDirectory()
                val files: Array<File> = directory?.listFiles(ReportFileFilter.instance) ?: arrayOf()
                val requests = ArrayList<com.facebook.q_2>()
                for (file in files) {
                    val data = InstrumentData(file)
                    if (data.a()) {
                        val json = JSONObject()
                        try {
                            json.put("crash_shield", data.toString())
                            // The path is m_2.c() followed by "/instruments", and each request
                            // gets its own ReportCallback holding that file's data.
                            val path = String.format("%s/instruments", com.facebook.m_2.c())
                            val callback = ReportCallback(data)
                            requests.add(com.facebook.q_2.c_2.h(null, path, json, callback))
                        } catch (e: JSONException) {
                        }
                    }
                }
                // All requests go out as one batch, which is validated and then run on the
                // executor from m_2.d(). With no requests, nothing is sent.
                if (requests.isNotEmpty()) {
                    val batch = com.facebook.u_2(requests)
                    SdkValidation.validateBatch(batch)
                    com.facebook.t_2(batch).executeOnExecutor(com.facebook.m_2.d())
                }
            }
            // The flag is set even when the checks above skipped sending.
            ErrorAnalysis.enabled = true
        }
        if (FeatureManager.c(FeatureManager.Feature.ThreadCheck)) {
            // Reading the field loads the thread check class.
            ThreadCheck.state
        }
    }

    /**
     * Returns null for every key, and g stores nothing, so these overrides keep no entries.
     */
    override fun c(key: coil.memory.h_2): coil.memory.j_2.a_2? = null

    override fun g(key: coil.memory.h_2, bitmap: Bitmap, isSampled: Boolean) {}

    override fun h(call: c0_2?, response: okhttp3.z_2): okhttp3.u_2? = null

    @Throws(IOException::class)
    override fun then(task: PendingResult): Any? {
        if (task.isSuccessful) {
            return task.result as Bundle?
        }
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            val message = task.exception.toString()
            Log.d("Rpc", "Error making request: $message")
        }
        throw IOException("SERVICE_NOT_AVAILABLE", task.exception)
    }

    override fun zza(): Any? {
        // Reading the static field forces k2_2's class initialization before the return value is
        // fetched.
        k2_2.a_5
        return i9_2.b.zza().a()
    }

    override fun d(current: Any?): Iterable<*>? {
        // A value that is not a CallableMemberDescriptor throws ClassCastException, while a null
        // result from e() passes through the cast.
        val callableMemberDescriptor = current as CallableMemberDescriptor
        return callableMemberDescriptor.a().e() as Iterable<*>?
    }

}
