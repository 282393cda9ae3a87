/*
 * Gathers static helpers and mostly empty interface implementations in one class. Logging runs
 * from logVerbose, logDebug and logError into logWithLevel, which filters against the shared,
 * mutable logLevel and splits long text before handing it to android.util.Log. The other companion
 * helpers stand alone: hex decoding, byte escaping, dropping Room FTS sync triggers, finding a box
 * offset in nested containers, copying windowed cursors into memory, collecting override results,
 * resuming a continuation with a task's result and raising a serialization error. Instance methods
 * either do nothing or forward to other objects, and the instance-side logging methods build "tag:
 * type" strings.
 */
package app.logging2

import aj.a_2
import am.e_2
import am.g
import android.database.AbstractWindowedCursor
import android.database.Cursor
import android.database.MatrixCursor
import android.util.Log
import androidx.room.RoomDatabase
import androidx.room.d0_2
import bj.j_2
import bj.k_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.`RatingsApiImpl$rate$$inlined$genericType$1`
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsDialogResponseListener
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsErrorListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.requests.JsonGsonRequest
import app.utils.CoreUtils
import com.mimevik.app.util.EnvHolder
import com.facebook.internal.FeatureManager
import com.facebook.m_2
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.measurement.internal.i2_2
import com.google.android.gms.measurement.internal.k2_2
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.google.protobuf.ByteString
import he.f_2
import java.util.AbstractCollection
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.o_2
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.serialization.SerializationException

open class AppLogger : k_2, FeatureManager.a_2, i2_2, f_2, f6.b_2 {

    companion object {

        @JvmField
        var logLevel: Int = 8

        @JvmField
        val NAME_STYLEABLE = intArrayOf(android.R.attr.name)

        @JvmField
        val SECOND_NAME_STYLEABLE = intArrayOf(android.R.attr.name)

        @JvmField
        val DEFAULT_NAV_HOST_STYLEABLE = intArrayOf(R.attr.defaultNavHost)

        /**
         * INSTANCE, SECOND_INSTANCE and THIRD_INSTANCE are distinct objects, but the class
         * declares no instance fields, so they differ only by identity.
         */
        @JvmField
        val INSTANCE = AppLogger()

        @JvmField
        val SECOND_INSTANCE = AppLogger()

        @JvmField
        val THIRD_INSTANCE = AppLogger()

        @JvmField
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        @JvmStatic
        fun decodeHexDigit(c: Char): Int {
            // Either letter case is accepted: 'c' and 'C' both give 12, and '7' gives 7.
            return when (c) {
                in '0'..'9' -> c - '0'
                in 'a'..'f' -> c - 'a' + 10
                in 'A'..'F' -> c - 'A' + 10
                else -> throw IllegalArgumentException("Unexpected hex digit: $c")
            }
        }

        @JvmStatic
        fun logVerbose(item: String, value: String?) {
            // logVerbose, logDebug and logError pass no throwable, so the Log overloads without
            // one are chosen.
            logWithLevel(Log.VERBOSE, item, null, value)
        }

        @JvmStatic
        fun logDebug(item: String, value: String?) {
            logWithLevel(Log.DEBUG, item, null, value)
        }

        @JvmStatic
        fun logError(item: String, value: String?) {
            logWithLevel(Log.ERROR, item, null, value)
        }

        @JvmStatic
        fun dropFtsSyncTriggers(db: i1.b_2) {
            val existingTriggers = buildList {
                // Names are gathered into a list and the cursor is closed by use before any
                // trigger is dropped, so sqlite_master is not changed while it is being read.
                db.z0("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
            }
            for (triggerName in existingTriggers) {
                // Only triggers with this prefix are dropped, and every other trigger in the
                // schema is kept.
                if (triggerName.startsWith("room_fts_content_sync_")) {
                    db.E("DROP TRIGGER IF EXISTS $triggerName")
                }
            }
        }

        // Escapes quotes, backslashes and control characters; other non-printable bytes become octal escapes.
        @JvmStatic
        fun escapeBytes(input: ByteString): String {
            // The starting capacity equals the output length when no byte needs escaping; escapes
            // grow the builder as needed.
            val builder = StringBuilder(input.size())
            for (i in 0 until input.size()) {
                val b = input.f(i).toInt()
                when (b) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> if (b in 32..126) {
                        builder.append(b.toChar())
                    } else {
                        builder.append('\\')
                        // Three octal digits come from the top 2, middle 3 and low 3 bits, and 48
                        // is '0': 127 gives \177 and 0 gives \000. The masks keep only the low 8
                        // bits, so an Int of -1 yields \377.
                        builder.append(((b ushr 6 and 3) + 48).toChar())
                        builder.append(((b ushr 3 and 7) + 48).toChar())
                        builder.append(((b and 7) + 48).toChar())
                    }
                }
            }
            return builder.toString()
        }

        // Offset of the target box inside the container, or -1 if it is not found.
        @JvmStatic
        fun findOffset(container: e_2, target: g, offset: Long): Long {
            var position = offset
            for (box in container.boxes) {
                // Boxes are matched by identity, not by equals.
                if (box === target) {
                    return position
                }
                if (box is e_2) {
                    // A nested container is searched from 0 and the hit is shifted by that
                    // container's position. With a first box of size 8 and the target 16 into the
                    // second box, the result is offset + 24.
                    val nested = findOffset(box, target, 0L)
                    if (nested >= 0L) {
                        return nested + position
                    }
                }
                position += box.size
            }
            return -1L
        }

        @JvmStatic
        fun getAnnotationParameterByName(
            name: kotlin.reflect.jvm.internal.impl.name.f_2,
            annotationClass: kotlin.reflect.jvm.internal.impl.descriptors.d_2
        ): s0_2? {
            val constructors: Collection<kotlin.reflect.jvm.internal.impl.descriptors.c_2> = annotationClass.k()
            // Null unless the collection holds exactly one element; then the first parameter of
            // that element whose name equals name is returned, or null if none matches.
            if (constructors.size != 1) {
                return null
            }
            for (parameter in constructors.iterator().next().g()) {
                if (parameter.name == name) {
                    return parameter
                }
            }
            return null
        }

        @JvmStatic
        fun logWithLevel(level: Int, item: String, t: Throwable?, value: String?) {
            // Levels below logLevel return at once. The -1 case, sent to Log.wtf, passes only when
            // logLevel is -1 or lower.
            if (logLevel > level) {
                return
            }
            if (value!!.length > 2048) {
                // Text is cut into 2048-character chunks under numbered tags. A 5000-character
                // value gives maxQuotient 2: item-0 gets 0 until 2048, item-1 gets 2048 until
                // 4096, and item-2 gets the last 904. No chunk is longer than 2048, so the
                // recursive calls do not split again.
                val maxQuotient = value.length / 2048
                for (i in 0..maxQuotient) {
                    logWithLevel(level, "$item-$i", t, if (i == maxQuotient) value.substring(i * 2048) else value.substring(i * 2048, (i + 1) * 2048))
                }
                return
            }
            // A level other than the five Log constants and -1 matches no branch, and nothing is
            // written.
            when (level) {
                Log.VERBOSE -> if (t == null) Log.v(item, value) else Log.v(item, value, t)
                Log.DEBUG -> if (t == null) Log.d(item, value) else Log.d(item, value, t)
                Log.INFO -> if (t == null) Log.i(item, value) else Log.i(item, value, t)
                Log.WARN -> if (t == null) Log.w(item, value) else Log.w(item, value, t)
                Log.ERROR -> if (t == null) Log.e(item, value) else Log.e(item, value, t)
                -1 -> if (t == null) Log.wtf(item, value) else Log.wtf(item, value, t)
            }
        }

        // Copies the cursor into memory when its window does not hold all rows.
        @JvmStatic
        fun query(db: RoomDatabase, sqLiteQuery: d0_2, maybeCopy: Boolean): Cursor {
            val cursor = db.query(sqLiteQuery, null)
            // Copying happens only when maybeCopy is set and the cursor is windowed. A cursor with
            // no window yet counts all its rows as windowed and is returned unchanged.
            if (maybeCopy && cursor is AbstractWindowedCursor) {
                val rowsInCursor = cursor.count
                val rowsInWindow = if (cursor.hasWindow()) cursor.window.numRows else rowsInCursor
                // For example, 5000 rows with 1200 in the window are copied, while 300 rows that
                // all fit are not.
                if (rowsInWindow < rowsInCursor) {
                    // use closes the original once the copy is filled, so on this path the caller
                    // receives only the MatrixCursor.
                    return cursor.use { c ->
                        val copy = MatrixCursor(c.columnNames, c.count)
                        while (c.moveToNext()) {
                            val row = arrayOfNulls<Any>(c.columnCount)
                            val columnCount = c.columnCount
                            for (i in 0 until columnCount) {
                                // Each cell is read by its reported type, so it keeps its SQLite
                                // storage class; an unknown type code throws
                                // IllegalStateException.
                                row[i] = when (c.getType(i)) {
                                    Cursor.FIELD_TYPE_NULL -> null
                                    Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
                                    Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
                                    Cursor.FIELD_TYPE_STRING -> c.getString(i)
                                    Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
                                    else -> throw IllegalStateException()
                                }
                            }
                            copy.addRow(row)
                        }
                        copy
                    }
                }
            }
            return cursor
        }

        @JvmStatic
        fun resolveOverrides(
            name: kotlin.reflect.jvm.internal.impl.name.f_2,
            membersFromSupertypes: Collection<*>,
            membersFromCurrent: Collection<*>,
            classDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.d_2,
            errorReporter: o_2,
            overridingUtil: OverridingUtil,
            isStaticContext: Boolean
        ): LinkedHashSet<Any?> {
            // LinkedHashSet keeps insertion order and drops duplicates. The set goes into the
            // object built with errorReporter and isStaticContext, which is passed to
            // overridingUtil.h, and the set is returned after that call.
            val result = LinkedHashSet<Any?>()
            overridingUtil.h(
                name, membersFromSupertypes, membersFromCurrent, classDescriptor,
                kotlin.reflect.jvm.internal.impl.load.java.components.a_2(errorReporter, result, isStaticContext)
            )
            return result
        }

        @JvmStatic
        fun resolveOverridesForNonStaticMembers(
            name: kotlin.reflect.jvm.internal.impl.name.f_2,
            membersFromSupertypes: AbstractCollection<*>,
            membersFromCurrent: Collection<*>,
            classDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.d_2,
            errorReporter: o_2,
            overridingUtil: OverridingUtil
        ): LinkedHashSet<Any?> {
            // Fixes isStaticContext to false; resolveOverridesForStaticMembers below fixes it to
            // true.
            return resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, false)
        }

        @JvmStatic
        fun resolveOverridesForStaticMembers(
            name: kotlin.reflect.jvm.internal.impl.name.f_2,
            membersFromSupertypes: Collection<*>,
            membersFromCurrent: AbstractCollection<*>,
            classDescriptor: kotlin.reflect.jvm.internal.impl.load.java.descriptors.c_2,
            errorReporter: o_2,
            overridingUtil: OverridingUtil
        ): LinkedHashSet<Any?> {
            return resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, true)
        }

        @JvmStatic
        fun resume(task: h0_2<Any?>, continuation: kotlin.coroutines.c_2<Any?>, undispatched: Boolean) {
            // If task.d(state) is non-null, the continuation gets a failure holding it; otherwise
            // it gets a success holding task.e(state).
            val state = task.g()
            val exception = task.d(state)
            val result = if (exception != null) {
                Result.failure<Any?>(exception)
            } else {
                Result.success<Any?>(task.e(state))
            }
            if (undispatched) {
                // When undispatched is true, the continuation must be a
                // kotlinx.coroutines.internal.f_2, or this cast throws ClassCastException.
                val dispatched = continuation as kotlinx.coroutines.internal.f_2<Any?>
                val delegate = dispatched.e
                val context = delegate.context
                val oldValue = ThreadContextKt.c(context, dispatched.g)
                val completion = if (oldValue !== ThreadContextKt.a) {
                    CoroutineContextKt.c(delegate, context, oldValue)
                } else {
                    null
                }
                try {
                    dispatched.e.resumeWith(result)
                } finally {
                    // The old value is restored in finally, even if resumeWith throws, unless a
                    // completion exists and its u0() returns false.
                    if (completion == null || completion.u0()) {
                        ThreadContextKt.a(context, oldValue)
                    }
                }
            } else {
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun throwSubtypeNotRegistered(subClassName: String?, baseClass: kotlin.reflect.d_2<*>) {
            // Always throws. The text from baseClass.h() appears in both message forms.
            val scope = "in the scope of '" + baseClass.h() + "'"
            throw SerializationException(
                if (subClassName == null) {
                    "Class discriminator was missing and no default polymorphic serializers were registered $scope"
                } else {
                    "Class '$subClassName' is not registered for polymorphic serialization $scope" +
                        ".\nTo be registered automatically, class '" + subClassName +
                        "' has to be '@Serializable', and the base class '" + baseClass.h() +
                        "' has to be sealed and '@Serializable'.\nAlternatively, register the serializer for '" +
                        subClassName + "' explicitly in a corresponding SerializersModule."
                }
            )
        }
    }

    /**
     * a and b ignore their argument and c returns null, so nothing is kept between these calls.
     */
    override fun a(data: f6.a_2) {
    }

    override fun b(data: f6.a_2?) {
    }

    override fun c(): f6.a_2? {
        return null
    }

    override fun d(container: he.t_2): Any? {
        // Passes container to FirebaseMessagingRegistrar's component lambda and returns what it
        // produces.
        return FirebaseMessagingRegistrar.`_lambda$getComponents$0`(container)
    }

    open fun logTaggedInfo(message: j_2, logType: String) {
        // A null b becomes empty: b "Auth" with logType "timeout" gives "Auth: timeout", and a
        // null b gives ": timeout".
        a_2.c(StringBuilder().apply {
            append(message.b ?: "")
            append(": ")
            append(logType)
        }.toString())
    }


    override fun w(z: Boolean) {
        // Only a true argument sets m_2.l; false leaves it as it was, so this method never clears
        // the flag.
        if (z) {
            m_2.l = true
        }
    }

    open fun logEachValue(message: j_2, logType: String) {
        // Values are copied into an ArrayList first, so the loop runs over a snapshot. Each value
        // is cast to String?, and a value of any other type throws ClassCastException.
        for (value in ArrayList(message.c.values)) {
            logTagged(logType, value as String?)
        }
    }

    open fun logTagged(logType: String, tag: String?) {
        // Same "tag: logType" format as logTaggedInfo, with a null tag becoming empty, but the
        // result goes to a_2.j instead of a_2.c.
        a_2.j(StringBuilder().apply {
            append(tag ?: "")
            append(": ")
            append(logType)
        }.toString())
    }

    override fun zza(): Any? {
        k2_2.a_5
        return i9_2.b.zza().zzd()
    }
}
