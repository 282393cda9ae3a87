/*
 * Gathers unrelated helpers in one class that implements several factory and callback interfaces,
 * with most of the logic in static companion functions. Outside the functions, the only shared
 * state is the a_5 instance, the nullable b field, the Marker e and the two constructor signature
 * arrays. Instance methods build SQLite open helpers, serialize payloads, return sorted maps and
 * create views by reflection from a class name, using the c and d arrays. Companion functions
 * cover zigzag decoding, Bundle reads and writes, flow wrapping, polymorphic JSON decoding,
 * lock-free segment walking, signing-certificate digests and descriptor hashing. B and v call each
 * other when inspecting types, and m calls l for the discriminator key before calling itself on
 * the resolved subclass.
 */
package kotlin.jvm.internal

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Bundle
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import attributes.AttributeListener
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.UserApiImplCancelDeleteAccountGenericType
import com.mimevik.app.api.impl.UserApiImplDeleteAccountGenericType
import com.mimevik.app.api.impl.UserApiImplDeleteImageGenericType
import com.mimevik.app.api.impl.UserApiImplLogConnectionEventGenericType
import com.mimevik.app.api.impl.UserApiImplMeGenericType
import com.mimevik.app.api.impl.UserApiImplPenaltyGenericType
import com.mimevik.app.api.impl.UserApiImplRestoreAccountGenericType
import com.mimevik.app.api.impl.UserApiImplSessionsGenericType
import com.mimevik.app.api.impl.UserApiImplUpdateCountryGenericType
import com.mimevik.app.api.impl.UserApiImplUpdateDistanceUnitGenericType
import com.mimevik.app.api.impl.UserApiImplUpdateImageGenericType
import com.mimevik.app.api.impl.UserApiImplUpdateInfoGenericType
import com.mimevik.app.api.impl.UserApiImplUpdateLocaleGenericType
import com.mimevik.app.api.impl.UserApiImplValidateUserTaxAndPassportNumberGenericType
import com.mimevik.app.controller.activity.RequestErrorListener
import com.mimevik.app.controller.activity.checkout.IdentifiedErrorListener
import com.mimevik.app.controller.activity.checkout.IdentifiedResponseListener
import com.mimevik.app.controller.activity.home.CancelDeleteErrorListener
import com.mimevik.app.controller.activity.home.CancelDeleteResponseListener
import com.mimevik.app.controller.activity.home.DeleteImageResponseListener
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.fragment.other.upgradeform.vod.VodRequestErrorListener
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.SessionsErrorListener
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.SessionsResponseListener
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.DeleteAccountResponseListener
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.util.EnvHolder
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.measurement.internal.i2_2
import com.google.android.gms.measurement.internal.k2_2
import database.OpenHelper
import errors.RecentSearches
import functions.KoinBlock2
import io.github.inflationx.viewpump.FallbackViewCreator
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TreeMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.jvm.internal.impl.builtins.l_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.p0_2
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.g
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt
import kotlin.reflect.jvm.internal.impl.types.x_2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.DistinctFlowImpl
import kotlinx.coroutines.flow.FlowKt__DistinctKt
import kotlinx.coroutines.flow.a0_2
import kotlinx.serialization.internal.k0_2
import kotlinx.serialization.internal.l0_2
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.internal.q_2
import listeners.ProfileErrorListener
import listeners.ProfileResponseListener
import payloads.Payload
import serializers.StringSerializer
import app.callback.ErrorResponseListener
import startup.LocaleErrorListener
import startup.LocaleResponseListener
import app.callback.TopicSubscriber
import symbols.Marker

class e_2 : OpenHelper.Factory, StringSerializer, i2_2, com.google.gson.internal.k_2<Any>, FallbackViewCreator,
    AttributeListener {




    fun E(name: String, key: Any, attributes: Map<*, *>) {
    }







    /**
     * Each call returns a new empty TreeMap with natural ordering, so keys put into it must be
     * mutually comparable, or the insert throws ClassCastException.
     */
    override fun R(): Any = TreeMap<Any, Any>()

    /**
     * A new FrameworkSQLiteOpenHelper is built on each call, and every field of the configuration
     * is passed through unchanged.
     */
    override fun c(configuration: OpenHelper.Configuration): OpenHelper =
        FrameworkSQLiteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )

    /**
     * The cast accepts null or a Payload; any other value throws ClassCastException before f_2.c
     * is reached.
     */
    override fun d(value: Any?): String {
        return io.split.android.client.utils.f_2.c(value as Payload?)
    }

    override fun g(key: Any, attributes: Map<*, *>) {
    }




    /**
     * The name must be a fully qualified class name because Class.forName resolves it, so a short
     * name such as "TextView" fails with ClassNotFoundException and the method returns null; the
     * view argument is not used.
     */
    override fun onCreateView(view: View?, name: String, context: Context, attrs: AttributeSet?): View? {
        return try {
            // asSubclass throws ClassCastException when the class is not a View, and the catch
            // below rethrows that case instead of returning null.
            val viewClass = Class.forName(name).asSubclass(View::class.java)
            var constructor: Constructor<out View>
            var args: Array<Any?>
            try {
                // The (Context, AttributeSet) constructor is tried first; getConstructor finds
                // only public constructors, and when none matches d the one-argument constructor
                // from c is used with only the context.
                constructor = viewClass.getConstructor(*d)
                args = arrayOf(context, attrs)
            }
            catch (e: NoSuchMethodException) {
                constructor = viewClass.getConstructor(*c)
                args = arrayOf(context)
            }
            constructor.isAccessible = true
            constructor.newInstance(*args)
        }
        catch (e: Exception) {
            // ClassNotFound, NoSuchMethod (neither constructor exists), IllegalAccess,
            // Instantiation (for example an abstract class) and InvocationTarget (the constructor
            // itself threw) are printed and turned into null; every other exception propagates.
            if (e is ClassNotFoundException) {
                e.printStackTrace()
            }
            else if (e is NoSuchMethodException) {
                e.printStackTrace()
            }
            else if (e is IllegalAccessException) {
                e.printStackTrace()
            }
            else if (e is InstantiationException) {
                e.printStackTrace()
            }
            else {
                if (e !is InvocationTargetException) {
                    throw e
                }
                e.printStackTrace()
            }
            null
        }
    }



    /**
     * Reading k2_2.a_5 first is a required ordering step, and the result is the value from zzh
     * converted with toInt and returned boxed.
     */
    override fun zza(): Any {
        // Reads the list so that its class is initialized first.
        k2_2.a_5
        return i9_2.b.zza().zzh().toInt()
    }

    companion object {
        /**
         * Mutable and starts as null; nothing in this file assigns it.
         */
        @JvmField
        var b: com.google.android.gms.measurement.internal.b_2? = null

        /**
         * Single shared instance, created when the companion is initialized.
         */
        @JvmField
        val a_5 = e_2()

        /**
         * Parameter types of the fallback one-argument view constructor used by onCreateView.
         */
        @JvmField
        val c = arrayOf<Class<*>>(Context::class.java)

        /**
         * Parameter types of the two-argument view constructor that onCreateView tries first.
         */
        @JvmField
        val d = arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java)

        /**
         * r compares a segment's next link to this marker by identity, and on a match it returns
         * the marker instead of a segment.
         */
        @JvmField
        val e = Marker(1, "CLOSED")

        /**
         * Because && binds tighter than ||, this is (descriptor non-null and g.b true and its
         * DescriptorUtilsKt.g value not l_2.g) or v(type); v in turn calls B, so the two recurse
         * through related types.
         */
        @JvmStatic
        fun B(type: x_2): Boolean {
            val descriptor = type.O0().a()
            return descriptor != null && g.b(descriptor) &&
                DescriptorUtilsKt.g(descriptor as d_2) != l_2.g || v(type)
        }

        /**
         * A missing key or a stored null returns defaultValue. A stored value must be an instance
         * of type, so with type Long.class a stored String throws IllegalStateException naming the
         * key and both classes.
         */
        @JvmStatic
        fun L(bundle: Bundle, key: String?, type: Class<*>, defaultValue: Any?): Any? {
            val value = bundle.get(key) ?: return defaultValue
            if (!type.isAssignableFrom(value.javaClass)) {
                throw IllegalStateException(
                    String.format(
                        "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                        key,
                        type.canonicalName,
                        value.javaClass.canonicalName
                    )
                )
            }
            return value
        }

        /** Decodes a zigzag-encoded int. */
        @JvmStatic
        fun M(n: Int): Int {
            // -(n and 1) is either 0 or all ones, so the shifted value is kept or inverted: 4
            // gives 2, 3 gives -2, and -1 (all bits set) gives Int.MIN_VALUE because ushr shifts
            // in a zero.
            return -(n and 1) xor (n ushr 1)
        }

        /**
         * Only Double and Long keep their type under "value". An Int or Float is stored as its
         * string, so 5 becomes "5", and any earlier "value" entry is replaced.
         */
        @JvmStatic
        fun N(bundle: Bundle, value: Any) {
            if (value is Double) {
                bundle.putDouble("value", value)
                return
            }
            if (value is Long) {
                bundle.putLong("value", value)
                return
            }
            bundle.putString("value", value.toString())
        }

        /** Decodes a zigzag-encoded long. */
        @JvmStatic
        fun O(n: Long): Long {
            // Same mapping as M on 64 bits, for example 1L gives -1L and 6L gives 3L.
            return -(n and 1L) xor (n ushr 1)
        }

        @JvmStatic
        fun i(serialName: String, serializer: kotlinx.serialization.b_2<*>) =
            k0_2(serialName, l0_2(serializer))

        /**
         * A flow that is already an i_2 receives capacity 0 and SUSPEND through its own e, so no
         * extra layer is added; any other flow is wrapped once in the internal e_2.
         */
        @JvmStatic
        fun <T> j(flow: kotlinx.coroutines.flow.b_2<T>): kotlinx.coroutines.flow.b_2<T> {
            val overflow = BufferOverflow.SUSPEND
            return if (flow is kotlinx.coroutines.flow.internal.i_2<*>) {
                @Suppress("UNCHECKED_CAST")
                (flow as kotlinx.coroutines.flow.internal.i_2<T>).e(EmptyCoroutineContext, 0, overflow)
            } else {
                kotlinx.coroutines.flow.internal.e_2(flow, 0, overflow, 2)
            }
        }

        /**
         * The first annotation of type json.e_2 in declaration order supplies the key; without
         * one, the key comes from the Json configuration field a.j.
         */
        @JvmStatic
        fun l(descriptor: kotlinx.serialization.descriptors.e_2, json: kotlinx.serialization.json.a_2): String {
            for (annotation in descriptor.annotations) {
                if (annotation is kotlinx.serialization.json.e_2) {
                    return annotation.discriminator
                }
            }
            return json.a.j
        }

        /**
         * Polymorphic decoding runs only when the deserializer is an internal b_2 and the
         * configuration flag a.i is false; otherwise the deserializer reads the decoder directly.
         */
        @JvmStatic
        fun m(decoder: kotlinx.serialization.json.h_2, deserializer: kotlinx.serialization.a_2<*>): Any? {
            if (deserializer is kotlinx.serialization.internal.b_2<*> && !decoder.y().a.i) {
                val discriminator = l(deserializer.descriptor, decoder.y())
                // The whole current element is read at once, because the discriminator can appear
                // anywhere in the object, not only first.
                val element = decoder.a()
                val descriptor = deserializer.descriptor
                if (element !is JsonObject) {
                    throw RecentSearches.decodingException(
                        -1,
                        "Expected " + JsonObject::class + " as the serialized body of " + descriptor.a() +
                            ", but had " + element::class
                    )
                }
                val jsonObject: JsonObject = element
                val typeElement = jsonObject[discriminator]
                // With key "type", the object {"type":"circle","r":1} yields "circle", and a
                // missing key yields null, which the error below reports as a missing class
                // discriminator.
                val type = if (typeElement != null) kotlinx.serialization.json.j_2.g(typeElement).a() else null
                val actualSerializer = deserializer.a(decoder, type)
                    ?: throw RecentSearches.inputDecodingException(
                        -1,
                        jsonObject.toString(),
                        "Polymorphic serializer was not found for " +
                            (if (type == null) "missing class discriminator ('null')" else "class discriminator '" + type + '\'')
                    )
                // The same object is decoded again through a q_2 decoder that is told the
                // discriminator key, and the recursion ends once the resolved serializer is not a
                // b_2.
                return m(q_2(decoder.y(), jsonObject, discriminator, actualSerializer.descriptor), actualSerializer)
            }
            return deserializer.deserialize(decoder)
        }

        /**
         * a0_2 flows are returned unchanged, and so is a DistinctFlowImpl whose key selector and
         * equivalence are identical (by reference) to the defaults, so wrapping twice adds no
         * layer; one with custom functions is wrapped again.
         */
        @JvmStatic
        fun <T> p(flow: kotlinx.coroutines.flow.b_2<T>): kotlinx.coroutines.flow.b_2<T> {
            if (flow !is a0_2<*>) {
                val keySelector = FlowKt__DistinctKt.a
                val areEquivalent = FlowKt__DistinctKt.b
                if (flow is DistinctFlowImpl<*> && flow.b === keySelector && flow.c === areEquivalent) {
                    return flow
                }
                return DistinctFlowImpl(flow, keySelector, areEquivalent)
            }
            return flow
        }

        /** Looks for the view with [id] in the subtrees of the direct children of [view]. */
        @JvmStatic
        fun q(id: Int, view: View?): View? {
            return if (view is ViewGroup) {
                val n = view.childCount
                var i = 0
                while (i < n) {
                    val v = view.getChildAt(i).findViewById<View?>(id)
                    if (v != null) {
                        return v
                    }
                    ++i
                }
                null
            }
            else null
        }

        /**
         * Walks the segment list from [start] until the segment with [id], creating missing segments with
         * [onNewSegment]; returns the closed marker if the list has been closed.
         */
        @JvmStatic
        fun r(
            start: kotlinx.coroutines.internal.q_2,
            id: Long,
            onNewSegment: KoinBlock2
        ): Any {
            var currentSegment = start
            // The walk also moves past segments whose c() is true even after their id has reached
            // the target; for example, from segment 3 toward id 5 with nothing after it, segments
            // 4 and 5 are created and segment 5 is returned.
            while (currentSegment.c < id || currentSegment.c()) {
                val next = kotlinx.coroutines.internal.c_2.a.get(currentSegment)
                if (next === e) {
                    return e
                }
                var nextSegment = next as kotlinx.coroutines.internal.q_2?
                if (nextSegment == null) {
                    nextSegment = onNewSegment.invoke(currentSegment.c + 1L, currentSegment) as kotlinx.coroutines.internal.q_2
                    var installed = false
                    while (true) {
                        val updater = kotlinx.coroutines.internal.c_2.a
                        // compareAndSet links the new segment only if no other thread linked one
                        // first. When another thread wins, installed stays false and the outer
                        // loop rereads the link, so that thread's segment is used and the local
                        // one is dropped.
                        if (updater.compareAndSet(currentSegment, null, nextSegment)) {
                            installed = true
                            break
                        }
                        if (updater.get(currentSegment) != null) {
                            break
                        }
                    }
                    if (!installed) {
                        continue
                    }
                    // This check runs after linking, so d is called on a current segment that
                    // reports c() only once it has a successor.
                    if (currentSegment.c()) {
                        currentSegment.d()
                    }
                }
                currentSegment = nextSegment
            }
            return currentSegment
        }

        /** Base64 SHA-1 digests of the app's signing certificates, joined by ':'. */
        @JvmStatic
        fun s(context: Context): String {
            return try {
                val info = context.packageManager.getPackageInfo(context.packageName, 64)
                val signatures: Array<Signature> = info.signatures
                val sb = StringBuilder()
                // One digest object is reused, because digest resets it, so each signature is
                // hashed on its own; two certificates give "A:B", and an empty signature array
                // gives "".
                val md = MessageDigest.getInstance("SHA1")
                for (signature in signatures) {
                    md.update(signature.toByteArray())
                    val encryptedString: String = Base64.encodeToString(md.digest(), 0)
                    sb.append(encryptedString)
                    sb.append(":")
                }
                if (sb.isNotEmpty()) {
                    // Drops the trailing ':' left by the loop, and the empty check keeps an empty
                    // result unchanged.
                    sb.setLength(sb.length - 1)
                }
                sb.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            } catch (e: NoSuchAlgorithmException) {
                ""
            }
        }

        /** Hashes a descriptor from its name, type parameters, element names and element kinds. */
        @JvmStatic
        fun t(
            descriptor: kotlinx.serialization.descriptors.e_2,
            typeParams: Array<kotlinx.serialization.descriptors.e_2>
        ): Int {
            // The result is combined with factor 31, so element order matters: the same elements
            // in a different order almost always give a different hash.
            var topLevelHash = descriptor.a().hashCode()
            topLevelHash = topLevelHash * 31 + typeParams.contentHashCode()

            var annotationsHash = 1
            // depth counts down from e() to 1, so the index e() - depth runs from 0 to e() - 1;
            // with e() equal to 2, element 0 is hashed before element 1, and a null a() counts as
            // 0.
            for (depth in descriptor.e() downTo 1) {
                val depthDescriptor = descriptor.j(descriptor.e() - depth)
                annotationsHash = annotationsHash * 31 + (depthDescriptor.a()?.hashCode() ?: 0)
            }
            topLevelHash = topLevelHash * 31 + annotationsHash

            var elementDescriptorsHash = 1
            for (depth in descriptor.e() downTo 1) {
                // The second pass combines the hash of h() for each element, in the same index
                // order, with 0 for null.
                val depthElementDescriptor = descriptor.j(descriptor.e() - depth).h()
                elementDescriptorsHash = elementDescriptorsHash * 31 + (depthElementDescriptor?.hashCode() ?: 0)
            }

            topLevelHash = topLevelHash * 31 + elementDescriptorsHash

            return topLevelHash
        }

        /** Whether every character of [input] is a digit equal to each of [chars]. */
        @JvmStatic
        fun u(input: String, vararg chars: Char): Boolean {
            // Empty input returns true. With no chars, any all-digit string passes; u("111", '1')
            // is true, and with two different chars no non-empty input can pass.
            for (index in 0 until input.length) {
                val ch = input[index]
                if (!Character.isDigit(ch)) {
                    return false
                }
                for (expected in chars) {
                    if (expected != ch) {
                        return false
                    }
                }
            }
            return true
        }

        @JvmStatic
        fun v(type: x_2): Boolean {
            // Types whose descriptor is not a p0_2 return false at once; otherwise B is applied to
            // the type TypeUtilsKt.h derives from that descriptor.
            val descriptor = type.O0().a() as? p0_2 ?: return false
            return B(TypeUtilsKt.h(descriptor))
        }

        @JvmStatic
        fun <T> w(array: Array<T>): a_2<T> {
            return a_2(array)
        }

        /** Removes whitespace and the given characters from [input]. */
        @JvmStatic
        fun z(input: String, vararg chars: Char): String {
            // The chars are placed in a regex character class without escaping, so they must be
            // literal there: z(" 12-34 ", '-') gives "1234", but ']' would end the class early. A
            // new Regex is compiled on each call.
            return Regex("[\\s" + String(chars) + "]").replace(input, "")
        }
    }
}
