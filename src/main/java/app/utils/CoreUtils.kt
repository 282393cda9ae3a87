/*
 * Gathers static helpers and a small multi-interface class. invokeArrayMethod dispatches a
 * JavaScript-style array command. It evaluates argument nodes through evaluator.b only when that
 * command needs them, and hands callback-driven commands to filterElements and reduceArray.
 * parseBigDecimal parses short text directly and sends long text through parseLargeDecimal, which
 * splits digit runs with parseDigits; every parse error leaves through throwNumberFormat as a
 * NumberFormatException. The reflection wrappers return null or a fallback and log instead of
 * throwing. The attribute id arrays and shared object arrays in the companion are process-wide
 * state that any caller can read or write.
 */
package app.utils

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.activity.q_2
import androidx.core.view.m2
import com.datadog.android.core.internal.system.SystemInfo
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.`FeedbackApiImpl$submit$$inlined$genericType$1`
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.controller.fragment.other.upgradeform.vod.SubmitFeedbackErrorListener
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.SubmitFeedbackListener
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.util.EnvHolder
import com.facebook.internal.FeatureManager
import com.google.android.gms.internal.measurement.b0_2
import com.google.android.gms.internal.measurement.f_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.t_2
import com.google.android.gms.internal.measurement.u_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.measurement.internal.i2_2
import com.google.android.gms.measurement.internal.k2_2
import com.google.android.material.textfield.TextInputLayout
import com.google.common.collect.Ordering
import com.google.common.collect.s1_2
import com.google.gson.internal.k_2
import com.lokalise.sdk.R
import j6.b_2
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.Arrays
import java.util.Collections
import java.util.SortedSet
import kotlin.collections.c0_2
import kotlin.collections.r
import kotlin.math.max
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.FqNameUnsafe
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.storage.j_2
import kotlin.reflect.jvm.internal.impl.types.x_2
import zk.s_2

/**
 * Implements six interfaces through the overrides at the end of the class, which are its only
 * instance members. Several of them have empty bodies or build a new fixed value on each call, and
 * the class holds no fields, so separate instances behave the same.
 */
class CoreUtils() :
    i2_2,
    k_2,
    b_2,
    j_2,
    FeatureManager.a_2,
    s_2 {

    /**
     * Accepts a logger but neither stores nor reads it, so the result is the same as with the
     * no-argument constructor.
     */
    constructor(logger: com.datadog.android.log.a_2) : this()

    companion object {
        // Mutable, nullable static slot shared by the whole process. It starts null and nothing in
        // this class assigns it, so any value in it is set by outside callers.
        @JvmField
        var current: sl.a_2? = null
        // Attribute ids for a gradient. The trailing comments give each id's position, which is
        // the index used to read that attribute from styled attributes obtained with this array,
        // so inserting an entry shifts every later index.
        @JvmField
        val gradientAttrs = intArrayOf(
            android.R.attr.startColor,//0
            android.R.attr.endColor,//1
            android.R.attr.type,//2
            android.R.attr.centerX,//3
            android.R.attr.centerY,//4
            android.R.attr.gradientRadius,//5
            android.R.attr.tileMode,//6
            android.R.attr.centerColor,//7
            android.R.attr.startX,//8
            android.R.attr.startY,//9
            android.R.attr.endX,//10
            android.R.attr.endY//11
        )
        // Ids for one gradient stop: color at index 0 and offset at index 1.
        @JvmField
        val gradientItemAttrs = intArrayOf(
            android.R.attr.color,
            android.R.attr.offset
        )
        // Platform ids sit at 0 to 2, and the library R ids for alpha and lStar sit at 3 and 4, so
        // a reader can take each value from either namespace by index.
        @JvmField
        val colorAttrs = intArrayOf(
            android.R.attr.color,//0
            android.R.attr.alpha,//1
            android.R.attr.lStar,//2
            R.attr.alpha,//3
            R.attr.lStar//4
        )

        /** Builds the value of a digit run, splitting long runs in halves to keep each part small. */
        @JvmStatic
        fun parseDigits(cs: CharArray, wholeStart: Int, wholeLen: Int, scale: Int, maxDigits: Int): BigDecimal {
            // Splits runs longer than maxDigits in half and recurses, so each BigDecimal built
            // from chars has at most maxDigits digits; the partial values are then summed. For
            // example, "123456" with maxDigits 2 and scale 0 splits into "123" at scale 3 and
            // "456" at scale 0. "123" splits again into "1" at scale 5 (100000) and "23" at scale
            // 3 (23000). "456" splits into "4" at scale 2 (400) and "56" at scale 0 (56). The
            // total is 123456.
            return if (wholeLen > maxDigits) {
                val mid = wholeLen / 2
                // The left half holds the higher digits, so besides the caller's scale it shifts
                // right by the length of the right half, wholeLen - mid.
                parseDigits(cs, wholeStart, mid, scale + wholeLen - mid, maxDigits).add(parseDigits(cs, wholeStart + mid, wholeLen - mid, scale, maxDigits))
            } else {
                // A zero-length run gives zero rather than reaching the BigDecimal constructor.
                // This happens when nothing stands before the decimal point, or nothing after it.
                if (wholeLen == 0) {
                    BigDecimal.ZERO
                } else {
                    // A negative scale moves the point left. This is how fraction digits get their
                    // place value.
                    BigDecimal(cs, wholeStart, wholeLen).movePointRight(scale)
                }
            }
        }
        // defaultInstance, sharedInstance, unusedInstance and lockInstance are four distinct
        // CoreUtils objects. Since the class has no fields, they differ only by identity.
        @JvmField
        val defaultInstance = CoreUtils()
        // Font-provider ids, indexed 0 to 6 as the comments show; code that reads styled
        // attributes by index depends on this order.
        @JvmField
        val fontProviderAttrs = intArrayOf(
            /* 0 */ R.attr.fontProviderAuthority,
            /* 1 */ R.attr.fontProviderCerts,
            /* 2 */ R.attr.fontProviderFetchStrategy,
            /* 3 */ R.attr.fontProviderFetchTimeout,
            /* 4 */ R.attr.fontProviderPackage,
            /* 5 */ R.attr.fontProviderQuery,
            /* 6 */ R.attr.fontProviderSystemFontFamily
        )
        // The platform font ids occupy 0 to 4 and the library copies of the same five attributes
        // occupy 5 to 9, but in a different order: weight is at 1 on the platform side and at 8 on
        // the library side.
        @JvmField
        val fontAttrs = intArrayOf(
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            /* 5 */ R.attr.font,
            /* 6 */ R.attr.fontStyle,
            /* 7 */ R.attr.fontVariationSettings,
            /* 8 */ R.attr.fontWeight,
            /* 9 */ R.attr.ttcIndex
        )
        // Platform ids at 0 to 2 and library ids at 3 to 11; the index comments are the read
        // positions.
        @JvmField
        val recyclerViewAttrs = intArrayOf(
            /* 0 */ android.R.attr.orientation,
            /* 1 */ android.R.attr.clipToPadding,
            /* 2 */ android.R.attr.descendantFocusability,
            /* 3 */ R.attr.fastScrollEnabled,
            /* 4 */ R.attr.fastScrollHorizontalThumbDrawable,
            /* 5 */ R.attr.fastScrollHorizontalTrackDrawable,
            /* 6 */ R.attr.fastScrollVerticalThumbDrawable,
            /* 7 */ R.attr.fastScrollVerticalTrackDrawable,
            /* 8 */ R.attr.layoutManager,
            /* 9 */ R.attr.reverseLayout,
            /* 10 */ R.attr.spanCount,
            /* 11 */ R.attr.stackFromEnd
        )
        @JvmField
        val sharedInstance = CoreUtils()
        // Ids at 0 to 16 all carry the ccpDialog_ prefix and ids at 17 to 47 the ccp_ prefix; any
        // reader uses these fixed indexes.
        @JvmField
        val countryPickerAttrs = intArrayOf(
            /* 0 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_allowSearch,
            /* 1 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_background,
            /* 2 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_backgroundColor,
            /* 3 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_cornerRadius,
            /* 4 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_fastScroller_bubbleColor,
            /* 5 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_fastScroller_bubbleTextAppearance,
            /* 6 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_fastScroller_handleColor,
            /* 7 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_initialScrollToSelection,
            /* 8 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_keyboardAutoPopup,
            /* 9 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_searchEditTextTint,
            /* 10 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_showCloseIcon,
            /* 11 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_showFastScroller,
            /* 12 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_showFlag,
            /* 13 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_showNameCode,
            /* 14 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_showPhoneCode,
            /* 15 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_showTitle,
            /* 16 */ com.mimevik.app.fitnessfirst.R.attr.ccpDialog_textColor,
            /* 17 */ com.mimevik.app.fitnessfirst.R.attr.ccp_areaCodeDetectedCountry,
            /* 18 */ com.mimevik.app.fitnessfirst.R.attr.ccp_arrowColor,
            /* 19 */ com.mimevik.app.fitnessfirst.R.attr.ccp_arrowSize,
            /* 20 */ com.mimevik.app.fitnessfirst.R.attr.ccp_autoDetectCountry,
            /* 21 */ com.mimevik.app.fitnessfirst.R.attr.ccp_autoDetectLanguage,
            /* 22 */ com.mimevik.app.fitnessfirst.R.attr.ccp_autoFormatNumber,
            /* 23 */ com.mimevik.app.fitnessfirst.R.attr.ccp_clickable,
            /* 24 */ com.mimevik.app.fitnessfirst.R.attr.ccp_contentColor,
            /* 25 */ com.mimevik.app.fitnessfirst.R.attr.ccp_countryAutoDetectionPref,
            /* 26 */ com.mimevik.app.fitnessfirst.R.attr.ccp_countryPreference,
            /* 27 */ com.mimevik.app.fitnessfirst.R.attr.ccp_customMasterCountries,
            /* 28 */ com.mimevik.app.fitnessfirst.R.attr.ccp_defaultLanguage,
            /* 29 */ com.mimevik.app.fitnessfirst.R.attr.ccp_defaultNameCode,
            /* 30 */ com.mimevik.app.fitnessfirst.R.attr.ccp_defaultPhoneCode,
            /* 31 */ com.mimevik.app.fitnessfirst.R.attr.ccp_excludedCountries,
            /* 32 */ com.mimevik.app.fitnessfirst.R.attr.ccp_flagBorderColor,
            /* 33 */ com.mimevik.app.fitnessfirst.R.attr.ccp_hintExampleNumber,
            /* 34 */ com.mimevik.app.fitnessfirst.R.attr.ccp_hintExampleNumberType,
            /* 35 */ com.mimevik.app.fitnessfirst.R.attr.ccp_internationalFormattingOnly,
            /* 36 */ com.mimevik.app.fitnessfirst.R.attr.ccp_padding,
            /* 37 */ com.mimevik.app.fitnessfirst.R.attr.ccp_rememberLastSelection,
            /* 38 */ com.mimevik.app.fitnessfirst.R.attr.ccp_selectionMemoryTag,
            /* 39 */ com.mimevik.app.fitnessfirst.R.attr.ccp_showArrow,
            /* 40 */ com.mimevik.app.fitnessfirst.R.attr.ccp_showFlag,
            /* 41 */ com.mimevik.app.fitnessfirst.R.attr.ccp_showFullName,
            /* 42 */ com.mimevik.app.fitnessfirst.R.attr.ccp_showNameCode,
            /* 43 */ com.mimevik.app.fitnessfirst.R.attr.ccp_showPhoneCode,
            /* 44 */ com.mimevik.app.fitnessfirst.R.attr.ccp_textGravity,
            /* 45 */ com.mimevik.app.fitnessfirst.R.attr.ccp_textSize,
            /* 46 */ com.mimevik.app.fitnessfirst.R.attr.ccp_useDummyEmojiForPreview,
            /* 47 */ com.mimevik.app.fitnessfirst.R.attr.ccp_useFlagEmoji
        )
        @JvmField
        val fastScrollAttrs = intArrayOf(
            /* 0 */ com.mimevik.app.fitnessfirst.R.attr.fastscroll__bubbleColor,
            /* 1 */ com.mimevik.app.fitnessfirst.R.attr.fastscroll__bubbleTextAppearance,
            /* 2 */ com.mimevik.app.fitnessfirst.R.attr.fastscroll__handleColor
        )
        @JvmField
        val unusedInstance = CoreUtils()
        @JvmField
        val lockInstance = CoreUtils()
        // name, id and tag are read at 0, 1 and 2, while nameTagAttrs drops id, so tag moves to
        // index 1 there.
        @JvmField
        val viewAttrs = intArrayOf(
            android.R.attr.name,
            android.R.attr.id,
            android.R.attr.tag
        )
        @JvmField
        val nameTagAttrs = intArrayOf(
            android.R.attr.name,
            android.R.attr.tag
        )
        // These arrays are static and shared. Any slot written by one caller is seen by every
        // other user, and the sizes are fixed at 0 to 4.
        @JvmField
        val EMPTY_OBJECT_ARRAY = arrayOf<Any?>()
        @JvmField
        val ONE_SLOT_OBJECT_ARRAY = arrayOfNulls<Any>(1)
        @JvmField
        val TWO_SLOT_OBJECT_ARRAY = arrayOfNulls<Any>(2)
        @JvmField
        val THREE_SLOT_OBJECT_ARRAY = arrayOfNulls<Any>(3)
        @JvmField
        val FOUR_SLOT_OBJECT_ARRAY = arrayOfNulls<Any>(4)

        /** Runs the JavaScript-style array method [command] on [array] with the unevaluated arguments in [list]. */
        @JvmStatic
        fun invokeArrayMethod(command: String, array: f_2, evaluator: y3_2, list: ArrayList<*>): p_2? {
            // Assigned only in the concat branch, where it holds the unchecked cast of list.
            lateinit var castedList: ArrayList<p_2>
            // Unknown commands throw IllegalArgumentException at the else branch. Arguments are
            // raw nodes and are evaluated inside each branch, so a command such as pop never
            // evaluates anything in list.
            when (command) {
                "concat" -> {
                    // concat writes into the value returned by zzd, not into array, and returns
                    // that value.
                    val copy = array.zzd()
                    if (!list.isEmpty()) {
                        @Suppress("UNCHECKED_CAST")
                        castedList = list as ArrayList<p_2>
                        for (argument in castedList) {
                            val evaluated = evaluator.b(argument)
                            // An h_2 result from evaluation aborts the whole concat with
                            // IllegalStateException.
                            if (evaluated is h_2) {
                                throw IllegalStateException("Failed evaluation of arguments")
                            }
                            // offset is read again for each argument, after the previous
                            // argument's writes. For example, if copy.o() is 2, an f_2 argument
                            // with entries at 0, 1 and 2 lands at 2, 3 and 4, while a non-f_2
                            // argument goes to the single slot 2.
                            val offset = (copy as f_2).o()
                            if (evaluated is f_2) {
                                for (index in evaluated.s()) {
                                    copy.w(index + offset, evaluated.q(index))
                                }
                            } else {
                                copy.w(offset, evaluated)
                            }
                        }
                    }
                    return copy
                }
                "every" -> {
                    m2.v0("every", list, 1)
                    val callback = evaluator.b(list[0] as p_2)
                    require(callback is o_2) { "Callback should be a method" }
                    // An empty array answers c3 without calling the callback. Otherwise
                    // filterElements keeps only results whose f() is true and stops at the first
                    // false one. Any shortfall between the kept count and array.o() yields d3.
                    return if (array.o() == 0) {
                        p_2.c3
                    } else if (filterElements(array, evaluator, callback, false, true).o() != array.o()) {
                        p_2.d3
                    } else {
                        p_2.c3
                    }
                }
                "filter" -> {
                    m2.v0("filter", list, 1)
                    val callback = evaluator.b(list[0] as p_2)
                    require(callback is o_2) { "Callback should be a method" }
                    // Emptiness is tested here on the size of the backing map a, not on o().
                    return if (array.a.size == 0) {
                        f_2()
                    } else {
                        val copy = array.zzd()
                        // null for expectedValue and true for defaultValue keep the indexes whose
                        // callback result has f() true. Those indexes then pick elements out of
                        // the zzd copy.
                        val kept = filterElements(array, evaluator, callback, null, true)
                        val filtered = f_2()
                        for (index in kept.s()) {
                            val element = (copy as f_2).q(index)
                            // Each kept element is written at filtered.o() rather than at its
                            // original index, so elements kept from indexes 0 and 3 go to
                            // positions 0 and 1.
                            filtered.w(filtered.o(), element)
                        }
                        filtered
                    }
                }
                "forEach" -> {
                    m2.v0("forEach", list, 1)
                    val callback = evaluator.b(list[0] as p_2)
                    require(callback is o_2) { "Callback should be a method" }
                    return if (array.a.size == 0) {
                        p_2.X2
                    } else {
                        // With defaultValue null every result is stored, but the returned f_2 is
                        // dropped; only the callback's effects matter.
                        filterElements(array, evaluator, callback, null, null)
                        p_2.X2
                    }
                }
                "indexOf" -> {
                    // With no arguments the search value stays X2. The optional second argument is
                    // a start position.
                    m2.x0("indexOf", list, 2)
                    var searchElement: p_2 = p_2.X2
                    if (!list.isEmpty()) {
                        searchElement = evaluator.b(list[0] as p_2)
                    }
                    val size = list.size
                    var fromIndex = 0.0
                    if (size > 1) {
                        val requestedIndex = m2.o0(evaluator.b(list[1] as p_2).zzh())
                        // A start at or beyond o() ends with -1 before any element is compared.
                        if (requestedIndex >= array.o()) {
                            return i_2(-1.0)
                        }
                        // A negative start counts from the end: with o() 5, a start of -2 becomes
                        // 3.
                        fromIndex = if (requestedIndex < 0.0) {
                            requestedIndex + array.o().toDouble()
                        } else {
                            requestedIndex
                        }
                    }
                    for (index in array.s()) {
                        val position = index.toDouble()
                        // Positions below fromIndex are skipped; equality is decided by m2.z0.
                        if (!(position < fromIndex) && m2.z0(array.q(index), searchElement)) {
                            return i_2(position)
                        }
                    }
                    return i_2(-1.0)
                }
                "join" -> {
                    m2.x0("join", list, 1)
                    val joined: t_2
                    // An empty array yields e3 whatever separator was passed.
                    if (array.o() == 0) {
                        joined = p_2.e3
                    } else {
                        var separator = ","
                        if (list.size > 0) {
                            val separatorValue = evaluator.b(list[0] as p_2)
                            // The separator defaults to ",". An argument that evaluates to n_2 or
                            // u_2 becomes the empty string; any other value is converted through
                            // a().
                            separator = if (separatorValue !is n_2 && separatorValue !is u_2) {
                                separatorValue.a()
                            } else {
                                ""
                            }
                        }
                        joined = t_2(array.r(separator))
                    }
                    return joined
                }
                "lastIndexOf" -> {
                    m2.x0("lastIndexOf", list, 2)
                    var searchElement: p_2 = p_2.X2
                    if (!list.isEmpty()) {
                        searchElement = evaluator.b(list[0] as p_2)
                    }
                    // Without a second argument the search starts at o() - 1.
                    var fromIndex = (array.o() - 1).toDouble()
                    if (list.size > 1) {
                        val fromValue = evaluator.b(list[1] as p_2)
                        // A NaN start also falls back to o() - 1.
                        fromIndex = if (java.lang.Double.isNaN(fromValue.zzh().toDouble())) {
                            (array.o() - 1).toDouble()
                        } else {
                            m2.o0(fromValue.zzh().toDouble())
                        }
                        // A negative start is wrapped once by adding o(). If it is still negative,
                        // as with -7 on a length of 5, the result is -1.
                        if (fromIndex < 0.0) {
                            fromIndex += array.o().toDouble()
                        }
                    }
                    if (!(fromIndex < 0.0)) {
                        // The scan starts at the smaller of o() and fromIndex and walks down to 0,
                        // skipping indexes where x(i) is false.
                        for (i in java.lang.Math.min(array.o().toDouble(), fromIndex).toInt() downTo 0) {
                            if (array.x(i) && m2.z0(array.q(i), searchElement)) {
                                return i_2(i.toDouble())
                            }
                        }
                        return i_2(-1.0)
                    }
                    return i_2(-1.0)
                }
                "map" -> {
                    m2.v0("map", list, 1)
                    val callback = evaluator.b(list[0] as p_2)
                    require(callback is o_2) { "Callback should be a method" }
                    return if (array.o() == 0) {
                        f_2()
                    } else {
                        // Results stay at their source indexes because filterElements stores every
                        // result under the index it came from.
                        filterElements(array, evaluator, callback, null, null)
                    }
                }
                "pop" -> {
                    m2.v0("pop", list, 0)
                    return if (array.o() == 0) {
                        p_2.X2
                    } else {
                        // The last element is read before v removes that index, so the removed
                        // value can still be returned.
                        val index = array.o() - 1
                        val last = array.q(index)
                        array.v(index)
                        last
                    }
                }
                "push" -> {
                    // Each argument is evaluated and written at the current o() in argument order.
                    // The returned number is o() after all writes.
                    if (!list.isEmpty()) {
                        @Suppress("UNCHECKED_CAST")
                        val values = list as ArrayList<p_2>
                        for (value in values) {
                            val evaluated = evaluator.b(value)
                            array.w(array.o(), evaluated)
                        }
                    }
                    return i_2(array.o().toDouble())
                }
                "reduce" -> return reduceArray(array, evaluator, list, true)
                "reduceRight" -> return reduceArray(array, evaluator, list, false)
                "reverse" -> {
                    m2.v0("reverse", list, 0)
                    // Only the first size / 2 positions are visited, each paired with size - 1 -
                    // i. With size 5, pairs (0,4) and (1,3) swap and index 2 stays.
                    val size = array.o()
                    if (size != 0) {
                        for (i in 0 until size / 2) {
                            if (array.x(i)) {
                                val front = array.q(i)
                                // Position i is written with null before the mirror is copied in.
                                // When x(mirror) is false, position i is left null while the old
                                // front value still moves to mirror.
                                array.w(i, null)
                                val mirror = (size - 1) - i
                                if (array.x(mirror)) {
                                    array.w(i, array.q(mirror))
                                }
                                array.w(mirror, front)
                            }
                        }
                    }
                    return array
                }
                "shift" -> {
                    m2.v0("shift", list, 0)
                    return if (array.o() == 0) {
                        p_2.X2
                    } else {
                        // The first element is read before v(0) removes it and is then returned.
                        val first = array.q(0)
                        array.v(0)
                        first
                    }
                }
                "slice" -> {
                    m2.x0("slice", list, 2)
                    // With no arguments the result is the value of zzd.
                    if (list.isEmpty()) {
                        return array.zzd()
                    }
                    val length = array.o().toDouble()
                    // The start is clamped to 0..length. With length 5, slice(-2) starts at 3 and
                    // slice(9) starts at 5.
                    var start = m2.o0(evaluator.b(list[0] as p_2).zzh())
                    start = if (start < 0.0) {
                        max(start + length, 0.0)
                    } else {
                        minOf(start, length)
                    }
                    if (list.size == 2) {
                        var end = m2.o0(evaluator.b(list[1] as p_2).zzh())
                        // end is clamped the same way: slice(1, -1) on length 5 copies positions 1
                        // to 3.
                        end = if (end < 0.0) {
                            max(length + end, 0.0)
                        } else {
                            minOf(length, end)
                        }
                        val sliced = f_2()
                        var index = start.toInt()
                        // Positions are copied from start up to, but not including, end, and are
                        // appended at sliced.o(), so the result begins at 0.
                        while (index < end) {
                            val element = array.q(index)
                            sliced.w(sliced.o(), element)
                            index++
                        }
                        return sliced
                    }
                    val sliced = f_2()
                    var index = start.toInt()
                    while (index < length) {
                        val element = array.q(index)
                        sliced.w(sliced.o(), element)
                        index++
                    }
                    return sliced
                }
                "some" -> {
                    m2.v0("some", list, 1)
                    val callback = evaluator.b(list[0] as p_2)
                    // Unlike every, filter, forEach and map, this branch requires the measurement
                    // j_2 type and calls its b directly.
                    require(callback is com.google.android.gms.internal.measurement.j_2) {
                        "Callback should be a method"
                    }
                    // The first index whose callback result has f() true returns c3 at once. An
                    // empty array or no match gives d3.
                    if (array.o() != 0) {
                        for (index in array.s()) {
                            if (array.x(index) && callback.b(evaluator, Arrays.asList(
                                array.q(index),
                                i_2(index.toDouble()), array
                            )).f()) {
                                return p_2.c3
                            }
                        }
                    }
                    return p_2.d3
                }
                "sort" -> {
                    m2.x0("sort", list, 1)
                    // Arrays with fewer than two entries are returned unchanged, and the
                    // comparator argument is not evaluated for them.
                    if (array.o() >= 2) {
                        val sorted = array.t()
                        // It stays null when no argument is given, and b0_2 is built with that
                        // null.
                        var comparator: com.google.android.gms.internal.measurement.j_2? = null
                        if (!list.isEmpty()) {
                            val comparatorValue = evaluator.b(list[0] as p_2)
                            require(comparatorValue is com.google.android.gms.internal.measurement.j_2) {
                                "Comparator should be a method"
                            }
                            comparator = comparatorValue
                        }
                        Collections.sort(sorted, b0_2(comparator, evaluator))
                        // The map is cleared and the sorted values are written back at 0, 1, 2 and
                        // so on, so entries are compacted to consecutive positions.
                        array.a.clear()
                        @Suppress("UNCHECKED_CAST")
                        val values = sorted as ArrayList<p_2>
                        var position = 0
                        for (value in values) {
                            array.w(position, value)
                            position++
                        }
                    }
                    return array
                }
                "splice" -> {
                    // splice with no arguments returns a new empty f_2 and leaves array unchanged.
                    if (list.isEmpty()) {
                        return f_2()
                    }
                    val requestedStart = m2.o0(evaluator.b(list[0] as p_2).zzh()).toInt()
                    // The start is clamped to 0..o(): with o() 5, -2 becomes 3, -9 becomes 0 and 9
                    // becomes 5.
                    val start = if (requestedStart < 0) {
                        max(0, array.o() + requestedStart)
                    } else {
                        if (requestedStart > array.o()) array.o() else requestedStart
                    }
                    // Captured before any removal, so the deletion bound uses the length from
                    // before the call.
                    val length = array.o()
                    val removed = f_2()
                    if (list.size > 1) {
                        // A negative or NaN-derived count below zero is clamped to 0, which
                        // removes nothing.
                        val deleteCount = max(0, m2.o0(evaluator.b(list[1] as p_2).zzh().toDouble()).toInt())
                        if (deleteCount > 0) {
                            // The loop variable is only a counter; each pass reads and calls v on
                            // index start. With length 5, start 1 and count 10, it makes min(5,
                            // 11) - 1 = 4 passes.
                            for (ignored in start until minOf(length, start + deleteCount)) {
                                val element = array.q(start)
                                removed.w(removed.o(), element)
                                array.v(start)
                            }
                        }
                        if (list.size > 2) {
                            for (argIndex in 2 until list.size) {
                                val element = evaluator.b(list[argIndex] as p_2)
                                if (element is h_2) {
                                    throw IllegalArgumentException("Failed to parse elements to add")
                                }
                                // The third argument goes to start, the fourth to start + 1, and
                                // so on, keeping the inserted values in argument order.
                                val insertIndex = (start + argIndex) - 2
                                if (insertIndex < 0) {
                                    throw IllegalArgumentException(q_2.a(32, "Invalid value index: ", insertIndex))
                                }
                                // An index at or past o() is written directly with no shifting.
                                if (insertIndex >= array.o()) {
                                    array.w(insertIndex, element)
                                } else {
                                    // shift every element from insertIndex on one slot up, starting at the end
                                    val entries = array.a
                                    // The walk starts from the largest key in the sorted map a and
                                    // moves down to insertIndex, so each entry moves up before its
                                    // old key is reused.
                                    var key = entries.lastKey() as Int
                                    while (key >= insertIndex) {
                                        val existing = entries[key] as p_2?
                                        if (existing != null) {
                                            array.w(key + 1, existing)
                                            entries.remove(key)
                                        }
                                        key--
                                    }
                                    array.w(insertIndex, element)
                                }
                            }
                        }
                    } else {
                        // With only a start argument, every position from start to the original
                        // length is collected into removed and then set to null in array.
                        for (index in start until length) {
                            val element = array.q(index)
                            removed.w(removed.o(), element)
                            array.w(index, null)
                        }
                    }
                    return removed
                }
                "toString" -> {
                    m2.v0("toString", list, 0)
                    return t_2(array.r(","))
                }
                "unshift" -> {
                    // The evaluated arguments are placed first in a new f_2, and the existing
                    // entries follow at index + offset. With two arguments and existing entries at
                    // 0 and 1, the entries move to 2 and 3.
                    if (!list.isEmpty()) {
                        val shifted = f_2()
                        @Suppress("UNCHECKED_CAST")
                        val values = list as ArrayList<p_2>
                        for (value in values) {
                            val evaluated = evaluator.b(value)
                            if (evaluated is h_2) {
                                throw IllegalStateException("Argument evaluation failed")
                            }
                            shifted.w(shifted.o(), evaluated)
                        }
                        val offset = shifted.o()
                        for (index in array.s()) {
                            shifted.w(index + offset, array.q(index))
                        }
                        // array is cleared and refilled from shifted, so the change is made in
                        // place. The returned count is o() after the refill.
                        array.a.clear()
                        for (index in shifted.s()) {
                            array.w(index, shifted.q(index))
                        }
                    }
                    return i_2(array.o().toDouble())
                }
                else -> throw IllegalArgumentException("Command not supported")
            }
        }
        @JvmStatic
        fun reduceArray(array: f_2, evaluator: y3_2, list: ArrayList<*>, forward: Boolean): p_2? {
            m2.w0("reduce", list, 1)
            m2.x0("reduce", list, 2)
            // The callback is always list[0]. An optional list[1] is the initial accumulator.
            val callback = evaluator.b(list[0] as p_2)
            require(callback is com.google.android.gms.internal.measurement.j_2) { "Callback should be a method" }
            val initial: p_2? = if (list.size == 2) {
                val parsed = evaluator.b(list[1] as p_2)
                // An initial value that evaluates to h_2 fails with IllegalArgumentException
                // through require.
                require(parsed !is h_2) { "Failed to parse initial value" }
                parsed
            } else {
                // Without an initial value, an empty array throws, because there is no element to
                // seed the accumulator.
                if (array.o() == 0) {
                    throw IllegalStateException("Empty array with no initial value error")
                }
                null
            }
            val size = array.o()
            // Forward runs from 0 to size - 1 with step 1; backward runs from size - 1 to 0 with
            // step -1.
            val start = if (forward) 0 else size - 1
            val last = if (forward) size - 1 else 0
            val direction = if (forward) 1 else -1
            // without an initial value the first visited element seeds the accumulator
            var current: p_2? = initial ?: array.q(start)
            var i = if (initial == null) start + direction else start
            // (last - i) * direction stays non-negative while i has not passed last in either
            // direction. For size 3 forward without an initial value, i takes 1 and then 2 after
            // seeding from index 0.
            while ((last - i) * direction >= 0) {
                // Indexes where x(i) is false are skipped and leave the accumulator unchanged.
                if (array.x(i)) {
                    current = callback.b(evaluator, Arrays.asList(current, array.q(i), i_2(i.toDouble()), array))
                    // An h_2 result from any step aborts the reduction with IllegalStateException.
                    if (current is h_2) {
                        throw IllegalStateException("Reduce operation failed")
                    }
                }
                i += direction
            }
            return current
        }
        @JvmStatic
        fun filterElements(
            array: f_2,
            evaluator: y3_2,
            callback: o_2,
            expectedValue: Boolean?,
            defaultValue: Boolean?
        ): f_2 {
            // Calls the callback with (element, index, array) for each index where x is true, and
            // stores kept results under their original index. Callers pick the policy: every
            // passes (false, true), filter passes (null, true), and forEach and map pass (null,
            // null).
            val results = f_2()
            for (index in array.s()) {
                if (array.x(index)) {
                    val result = callback.b(evaluator, Arrays.asList(
                        array.q(index),
                        i_2(index.toDouble()),
                        array
                    ))
                    // A result whose f() equals expectedValue stops the scan and returns only what
                    // was kept so far; for every, this is how the first false ends the walk.
                    if (result.f() == expectedValue) {
                        return results
                    } else if (defaultValue != null && result.f() != defaultValue) {
                    } else {
                        results.w(index, result)
                    }
                }
            }
            return results
        }
        @JvmStatic
        fun childFqName(fqName: FqNameUnsafe, name: String): FqName {
            // Turns name into an identifier, appends it to fqName and converts the result with
            // toSafe.
            return fqName.child(
                Name.identifier(
                    name
                )
            ).toSafe()
        }
        @JvmStatic
        fun newObjectArray(capacity: Int): Array<Any?> {
            // A negative capacity raises IllegalArgumentException through require instead of
            // failing inside array creation.
            require(capacity >= 0) { "capacity must be non-negative." }
            return arrayOfNulls(capacity)
        }
        @JvmStatic
        fun parseBigDecimal(text: String): BigDecimal {
            val charArray = text.toCharArray()
            val length = charArray.size
            try {
                // Texts under 500 chars go straight to the BigDecimal constructor. Longer ones are
                // split into chunks of at most length / 10 digits, so 2000 chars give chunks of up
                // to 200 digits.
                return if (length < 500) {
                    BigDecimal(charArray, 0, length)
                } else {
                    parseLargeDecimal(length, length / 10, charArray)
                }
            } catch (e: ArithmeticException) {
                throwNumberFormat(charArray, length, e.message)
            } catch (e: NumberFormatException) {
                throwNumberFormat(charArray, length, e.message)
            }
        }

        private fun throwNumberFormat(cs: CharArray, length: Int, message: String?): Nothing {
            val msg = message ?: "Not a valid number representation"
            // Inputs of up to 1000 chars are quoted whole. Longer ones are cut to the first 1000
            // chars and followed by a note with the full length, which keeps the message bounded.
            val truncated = if (length <= 1000) {
                String(cs, 0, length)
            } else {
                String(Arrays.copyOfRange(cs, 0, 1000)) + "(truncated, full length is ${cs.size} chars)"
            }
            // The declared Nothing return lets the catch blocks above end the function without a
            // value.
            throw NumberFormatException("Value \"$truncated\" can not be represented as `java.math.BigDecimal`, reason: $msg")
        }

        /** Parses a long decimal literal (sign, fraction and exponent) without building one huge digit string. */
        @JvmStatic
        fun parseLargeDecimal(length: Int, maxDigits: Int, charArray: CharArray): BigDecimal {
            // The scan records where the sign, decimal point and exponent marker sit and counts
            // fraction digits into scale. Digits are then parsed in chunks. For example, "-12.5e3"
            // gives digitsStart 1, negative, decimalIndex 3, scale 1 and exponentIndex 5. The
            // exponent 3 turns scale into -2, and the value is 12000 + 500 = 12500 at scale -2,
            // negated to -12500.
            var end = 0 + length
            var scale = 0
            var sawSign = false
            var sawExponentSign = false
            var digitsStart = 0
            var negative = false
            var exponentIndex = -1
            var decimalIndex = -1

            for (index in 0 until end) {
                val ch = charArray[index]
                if (ch != '+') {
                    if (ch == 'E' || ch == 'e') {
                        if (exponentIndex >= 0) {
                            throw NumberFormatException("Multiple exponent markers")
                        }
                        exponentIndex = index
                        continue
                    }
                    if (ch != '-') {
                        // Any char other than a sign, point or marker counts as a digit, and
                        // raises scale only between the point and the exponent. Invalid chars are
                        // rejected later by the BigDecimal constructor or by parseInt.
                        if (ch != '.') {
                            if (decimalIndex >= 0 && exponentIndex == -1) {
                                scale++
                            }
                            continue
                        }
                        if (decimalIndex >= 0) {
                            throw NumberFormatException("Multiple decimal points")
                        }
                        decimalIndex = index
                        continue
                    }
                    // A sign before any exponent marker is the number's own sign; a second one
                    // throws. The digits start after it.
                    if (exponentIndex < 0) {
                        if (sawSign) {
                            throw NumberFormatException("Multiple signs in number")
                        }
                        digitsStart = index + 1
                        sawSign = true
                        negative = true
                        continue
                    }
                    // A sign after the marker falls through to set sawExponentSign, so a second
                    // exponent sign throws on its next pass.
                    if (sawExponentSign) {
                        throw NumberFormatException("Multiple signs in exponent")
                    }
                } else {
                    if (exponentIndex < 0) {
                        if (sawSign) {
                            throw NumberFormatException("Multiple signs in number")
                        }
                        digitsStart = index + 1
                        sawSign = true
                        continue
                    }
                    if (sawExponentSign) {
                        throw NumberFormatException("Multiple signs in exponent")
                    }
                }
                sawExponentSign = true
            }

            val exponent: Int
            if (exponentIndex >= 0) {
                // The text after the marker is read with parseInt, which accepts a leading '+' or
                // '-' and throws on an empty or oversized exponent.
                exponent = Integer.parseInt(String(charArray, exponentIndex + 1, (end - exponentIndex) - 1))
                val exponentLong = exponent.toLong()
                // The subtraction is done in Long so that an out-of-range result is caught before
                // it is narrowed to Int. For example, scale 1 with exponent -2147483648 gives
                // 2147483649 and throws.
                val adjustedScale = scale - exponentLong
                if (adjustedScale > Int.MAX_VALUE || adjustedScale < Int.MIN_VALUE) {
                    throw NumberFormatException("Scale out of range: $adjustedScale while adjusting scale $scale to exponent $exponentLong")
                }
                scale = adjustedScale.toInt()
                // Digit parsing must stop before the marker, so end is pulled back to it.
                end = exponentIndex
            } else {
                exponent = 0
            }

            var decimal = if (decimalIndex >= 0) {
                // The integer part takes the exponent as its shift, so 12 with exponent 3 becomes
                // 12000.
                val intPart = parseDigits(charArray, digitsStart, decimalIndex - digitsStart, exponent, maxDigits)
                val fracLen = (end - decimalIndex) - 1
                // The fraction digits shift by exponent - fracLen, so "5" with exponent 3 and
                // fracLen 1 moves right by 2 and gives 500.
                val fracPart = parseDigits(charArray, decimalIndex + 1, fracLen, exponent - fracLen, maxDigits)
                intPart.add(fracPart)
            } else {
                parseDigits(charArray, digitsStart, end - digitsStart, exponent, maxDigits)
            }

            if (scale != 0) {
                // setScale is called without a rounding mode and throws ArithmeticException if
                // digits would be lost. Inside parseBigDecimal that exception becomes a
                // NumberFormatException.
                decimal = decimal.setScale(scale)
            }

            return if (negative) decimal.negate() else decimal
        }
        @JvmStatic
        fun logDiskCacheUnavailable() {
            // Output depends on the static FirebaseApiImpl.loggingEnabled flag, which is read on
            // every call.
            if (FirebaseApiImpl.loggingEnabled) {
                Log.w("a", "Cannot use disk caching strategy for TrueTime. CacheInterface unavailable")
            }
        }
        @JvmStatic
        fun checkArgument(message: String, condition: Boolean) {
            // Throws IllegalArgumentException carrying message when condition is false.
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }
        @JvmStatic
        fun checkNotNull(value: Any?) {
            // Throws NullPointerException with a fixed message for a null value.
            if (value == null) {
                throw NullPointerException("Argument must not be null")
            }
        }
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    qd.d_2.o(cause, closeException)
                }
            }
        }
        @JvmStatic
        fun getFieldValue(target: Any?, fallback: Any?, field: Field?): Any? {
            // A null field gives fallback. Any exception from get, such as an access or type
            // failure, is logged and also gives fallback.
            if (field == null) {
                return fallback
            }
            return try {
                field.get(target)
            } catch (e: Exception) {
                Log.e("a", "Exception in getFieldValue", e)
                fallback
            }
        }
        @JvmStatic
        fun getMethodOrNull(cls: Class<*>?, name: String?, vararg parameterTypes: Class<*>?): Method? {
            // A null class or an empty or null name gives null without a lookup. getMethod
            // searches public methods, inherited ones included.
            return if (cls != null && !TextUtils.isEmpty(name)) {
                try {
                    // Security and missing-method failures return null; other exceptions from
                    // getMethod are not caught.
                    cls.getMethod(name, *parameterTypes)
                } catch (e: SecurityException) {
                    null
                } catch (e: NoSuchMethodException) {
                    null
                }
            } else {
                null
            }
        }
        @JvmStatic
        fun getDeclaredFieldOrNull(cls: Class<*>, name: String?): Field? {
            // The !! cannot fire, because TextUtils.isEmpty returns true for null.
            // getDeclaredField only sees fields declared on cls itself, not on its superclasses.
            return if (!TextUtils.isEmpty(name)) {
                try {
                    val declaredField = cls.getDeclaredField(
                        name!!
                    )
                    // The field is made accessible so that getFieldValue and setFieldValue can
                    // reach private members.
                    declaredField.isAccessible = true
                    declaredField
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    null
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
        }
        @JvmStatic
        fun hasSameComparator(comparator: Comparator<*>, iterable: Iterable<*>): Boolean {
            val actualComparator: Comparator<*>?
            actualComparator = when (iterable) {
                is SortedSet<*> -> {
                    // A SortedSet with natural ordering reports a null comparator, so Ordering.b()
                    // is substituted before the comparison.
                    iterable.comparator() ?: Ordering.b()
                }
                is s1_2<*> -> {
                    iterable.comparator()
                }
                else -> return false
            }
            // The comparison uses equals, so a distinct comparator object counts as the same only
            // if its equals says so.
            return comparator == actualComparator
        }
        @JvmStatic
        fun invokeMethod(target: Any?, method: Method?, vararg args: Any?): Any? {
            // A null method gives null. Because failures are logged and also give null, a null
            // result cannot tell a failed call from a method that returned null.
            if (method == null) {
                return null
            }
            return try {
                method.invoke(target, *args)
            } catch (e: Exception) {
                Log.e("a", "Exception in invoke", e)
                null
            }
        }
        @JvmStatic
        fun isErrorType(type: x_2): Boolean {
            // The type is first unwrapped through R0. It counts as an error type when the result
            // is a kk.f_2, or a types.t_2 whose V0 is a kk.f_2.
            val unwrapped = type.R0()
            return unwrapped is kk.f_2 || unwrapped is kotlin.reflect.jvm.internal.impl.types.t_2 && unwrapped.V0() is kk.f_2
        }
        @JvmStatic
        fun logInstallVerbose(message: String) {
            // 2 is the value of Log.VERBOSE, so the message is written only when verbose logging
            // is enabled for this tag.
            if (Log.isLoggable("InstallReferrerClient", 2)) {
                Log.v("InstallReferrerClient", message)
            }
        }
        @JvmStatic
        fun logInstallWarning(message: String) {
            // 5 is the value of Log.WARN for the same tag check.
            if (Log.isLoggable("InstallReferrerClient", 5)) {
                Log.w("InstallReferrerClient", message)
            }
        }
        @JvmStatic
        fun hasRequestBody(method: String): Boolean {
            // The comparison is exact and case-sensitive: "get" and "head" return true, and so
            // does any method other than "GET" and "HEAD".
            return method != "GET" && method != "HEAD"
        }
        @JvmStatic
        fun clearRange(objArr: Array<Any?>, start: Int, end: Int) {
            // end is exclusive. A range outside the array throws ArrayIndexOutOfBoundsException
            // partway through, after earlier slots have already been cleared.
            for (i in start until end) {
                objArr[i] = null
            }
        }
        /** Picks the single value that [values], [first], [second] and [saved] agree on, or null. */
        @JvmStatic
        fun resolveEnumSelection(values: Set<Enum<*>>, first: Enum<*>, second: Enum<*>, saved: Any?, hasSaved: Boolean): Any? {
            // With hasSaved, actual is first if values contains it, otherwise second if present,
            // otherwise null. For values {A}, first A, second B and saved B, the result is null.
            // For values {B} and a null saved value, the result is B.
            if (hasSaved) {
                val actual = when {
                    values.contains(first) -> first
                    values.contains(second) -> second
                    else -> null
                }
                return when {
                    actual == first && saved == second -> null
                    saved == null -> actual
                    else -> saved
                }
            }
            // Without hasSaved, a non-null saved value is combined with values through c0_2.X and
            // r.e1 before r.T0 picks the result; a null saved value leaves values as they are.
            val effectiveSet = saved?.let { r.e1(c0_2.X(values, it)) } ?: values
            return r.T0(effectiveSet)
        }
        @JvmStatic
        fun setFieldValue(target: Any?, value: Any?, field: Field?) {
            // A null field makes this a no-op. Exceptions from set are logged and swallowed, so
            // the caller gets no sign of failure.
            if (field == null) {
                return
            }
            try {
                field.set(target, value)
            } catch (e: Exception) {
                Log.e("a", "Exception in setFieldValue", e)
            }
        }
        @JvmStatic
        fun setHintFromStyle(inputLayout: TextInputLayout, styleId: Int, context: Context) {
            // Reads android:hint from the style resource. getString returns null when the style
            // does not define it, which clears the hint. The styled attributes are recycled after
            // the read.
            val ta = context.obtainStyledAttributes(styleId, intArrayOf(android.R.attr.hint))
            inputLayout.hint = ta.getString(0)
            ta.recycle()
        }
        @JvmStatic
        fun setTextFromStyle(textView: TextView, styleId: Int, context: Context) {
            // Same pattern as setHintFromStyle for android:text: an undefined text in the style
            // sets the view's text to null.
            val ta = context.obtainStyledAttributes(styleId, intArrayOf(android.R.attr.text))
            textView.text = ta.getString(0)
            ta.recycle()
        }
        @JvmStatic
        fun appendSimpleName(e: androidx.lifecycle.s_2?, sb: StringBuilder) {
            if (e == null) {
                sb.append("null")
            } else {
                // Anonymous classes have an empty simpleName, so the name after the last dot of
                // the full class name is used instead: com.x.Foo$1 becomes Foo$1.
                var name = e.javaClass.simpleName
                if (name.isEmpty()) {
                    name = e.javaClass.name
                    val idx = name.lastIndexOf('.')
                    if (idx > 0) {
                        name = name.substring(idx + 1)
                    }
                }
                sb.append(name)
                // Appends '{' followed by the hex identity hash; nothing is appended after the
                // hash.
                sb.append('{')
                sb.append(Integer.toHexString(System.identityHashCode(e)))
            }
        }
    }
    override fun w(enabled: Boolean) {
        // A false argument does nothing. With true, x8.a_2.a is set and x8.a_2.e.b() is called
        // only when f9.a_2.b returns false for x8.a_2. Any throwable from those steps is passed to
        // f9.a_2.a instead of propagating.
        if (enabled) {
            val wasEnabled = x8.a_2.a
            if (!f9.a_2.b(x8.a_2::class.java)) {
                try {
                    x8.a_2.a = true
                    x8.a_2.e.b()
                } catch (th: Throwable) {
                    f9.a_2.a(x8.a_2::class.java, th)
                }
            }
        }
    }
    override fun R(): Any {
        // Each call returns a new, empty LinkedHashSet, which iterates in insertion order.
        return LinkedHashSet<Any?>()
    }
    /**
     * b, lock and unlock have empty bodies, so calling them has no effect.
     */
    override fun b(context: Context) {
    }
    override fun lock() {
    }
    override fun unlock() {
    }
    override fun a(): SystemInfo {
        // Each call builds a new SystemInfo with 0.
        return SystemInfo(0)
    }
    override fun zza(): Any? {
        val list = k2_2.a_5
        // The value comes from i9_2.b.zza().e() on every call; nothing is cached here.
        return i9_2.b.zza().e()
    }
}
