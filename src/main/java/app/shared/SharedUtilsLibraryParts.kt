// Library code that was merged into SharedUtils (Room, Material styleables, Split, coil, Facebook,
// Glide, bson ...). The app never calls it; it stays out of the build (README, "Left out").
package app.shared

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.view.m2
import androidx.fragment.app.r
import androidx.lifecycle.LiveData
import androidx.lifecycle.m0_2
import androidx.lifecycle.y
import androidx.room.RoomDatabase
import bytes.ByteBuffers
import callbacks.DoubleCallback
import coil.memory.s_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.AddressCreateErrorListener
import com.mimevik.app.controller.activity.AddressListErrorListener
import com.mimevik.app.controller.activity.TermsErrorListener
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.home.HomeResponseListener
import com.mimevik.app.controller.activity.home.TermsAcceptErrorListener
import com.mimevik.app.controller.activity.home.TermsAcceptListener
import com.mimevik.app.controller.fragment.other.classdetails.AddressDeleteErrorListener
import com.mimevik.app.controller.fragment.tabactivity.sessionslist.AddressListListener
import com.mimevik.app.controller.viewmodelutil.AddressCreateListener
import com.mimevik.app.controller.viewmodelutil.AddressUpdateErrorListener
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.BillingAddress
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.BillingAddressResponse
import com.mimevik.app.model.BillingAddresses
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.util.EnvHolder
import com.mimevik.app.util.storage.live.LiveValueStore
import com.facebook.c0_2
import com.facebook.internal.FeatureManager
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.j_2
import com.google.android.gms.internal.measurement.l_2
import com.google.android.gms.internal.measurement.m_2
import com.google.android.gms.internal.measurement.o4_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.t_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.measurement.internal.i2_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import errorreport.ErrorReport
import errorreport.ErrorReportComparator
import errorreport.ErrorReportFileFilter
import errorreport.ErrorReportUploadCallback
import gif.AnimatedGifDrawable
import hashing.HashSmearing
import instrument.ReportFiles
import io.split.android.client.dtos.Event
import io.split.android.client.dtos.SerializableEvent
import java.io.File
import java.nio.Buffer
import java.util.Date
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.impl.o0_2
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.types.x_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import listeners.AddressDeleteListener
import lookup.StringLookup
import mapping.ValueMapper
import options.DecodeOptions
import org.bson.json.StrictCharacterStreamJsonWriter
import org.json.JSONArray
import persistence.ValueStore
import platform.PlatformSupport
import privacy.DataProcessingCheck
import resource.ByteArrayResource
import serialization.ObjectSerializer
import toast.CustomToast
import toast.ToastColors
import drawables.DrawableLoader
import transcoding.ResourceConverter

/**
 * Implements a set of unrelated callback and converter interfaces with small bodies. Most members
 * do nothing or return a constant; serialize, transcodeResource and l convert data, and w uploads
 * error reports. The class holds no instance state, so any instance behaves like any other.
 */
class SharedUtils : FeatureManager.a_2, s_2, com.google.android.gms.measurement.internal.e_2, i2_2, DoubleCallback, okhttp3.j_2, ResourceConverter, org.bson.json.a_2, ObjectSerializer, StringLookup {
    /**
     * JvmField and JvmStatic expose these members to Java callers as plain statics. They cover
     * shared instances, cached dispatchers, text and JSON helpers, helpers for a compact hash
     * table and styleable attribute index arrays.
     */
    companion object {
        /**
         * A process-wide mutable slot that starts as null and is not assigned anywhere in this
         * class, so readers must handle null.
         */
        @JvmField
        var holder: SharedHolder? = null

        /**
         * Created once when the companion initialises, so callers can test for this exact instance
         * by reference.
         */
        @JvmField
        val conditionFalse = NamedMarker(1, "CONDITION_FALSE")

        /**
         * This field, featureListener, splitListener and loggingListener each hold a separate
         * object. With no state in the class they behave identically, so keeping them apart only
         * matters to code that compares or registers them by identity.
         */
        @JvmField
        val coilListener = SharedUtils()

        @JvmField
        val featureListener = SharedUtils()

        /**
         * Returns one dispatcher per database. The first call wraps the database's query executor
         * and stores the result in backingFieldMap under the key QueryDispatcher; later calls find
         * it there, so the executor is wrapped only once.
         */
        @JvmStatic
        fun getQueryDispatcher(db: RoomDatabase): CoroutineDispatcher {
            val backingFieldMap = db.backingFieldMap
            // The map holds untyped values, hence the cast; a different kind of object stored
            // earlier under the same key would fail that cast with ClassCastException.
            val dispatcher = backingFieldMap.getOrPut("QueryDispatcher") {
                db.queryExecutor.asCoroutineDispatcher()
            } as CoroutineDispatcher
            return dispatcher
        }

        /**
         * Uses the same caching as getQueryDispatcher, but under its own key and over the
         * transaction executor, so work dispatched here runs where the database runs transactions
         * rather than on the query executor.
         */
        @JvmStatic
        fun getTransactionDispatcher(db: RoomDatabase): CoroutineDispatcher {
            val backingFieldMap = db.backingFieldMap
            val dispatcher = backingFieldMap.getOrPut("TransactionDispatcher") {
                db.transactionExecutor.asCoroutineDispatcher()
            } as CoroutineDispatcher
            return dispatcher
        }

        @JvmField
        val splitListener = SharedUtils()


        @JvmField
        val loggingListener = SharedUtils()

        /**
         * True only when every bit of source is set in the event's source, not just any one of
         * them. For example, with an event source of 0b0110, mask 0b0100 gives true, but mask
         * 0b0011 gives false because 0b0110 and 0b0011 is 0b0010.
         */
        @JvmStatic
        fun hasSource(ev: MotionEvent, source: Int): Boolean {
            return (ev.source and source) == source
        }

        /**
         * Joins the items with " or " between neighbours and nothing after the last. [a, b, c]
         * gives "a or b or c", a one-item list gives just that item, an empty list gives an empty
         * string, and null items appear as the text null.
         */
        @JvmStatic
        fun joinWithOr(list: List<*>): String {
            val builder = StringBuilder()
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                builder.append(item)
                // Checking for a next item after appending keeps the separator strictly between
                // items, so there is never a trailing " or ".
                if (!iterator.hasNext()) {
                    break
                }
                builder.append(" or ")
            }
            return builder.toString()
        }

        /**
         * Replaces each "%s" in the template with the next argument; arguments left over are
         * appended in square brackets.
         */
        @JvmStatic
        fun lenientFormat(s: String?, vararg args: Any?): String {
            // A null template becomes the text null here instead of failing, so the result is null
            // followed by the arguments in brackets.
            val template = s.toString()
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            // A toString that throws does not stop formatting: the exception is logged and the
            // argument is replaced by a marker naming its class, its identity hash in hex and the
            // exception class.
            for (i in values.indices) values[i] = if (values[i] == null) "null" else {
                try {
                    values[i].toString()
                } catch (e: Exception) {
                    // Built from the class name and identity hash rather than toString, because
                    // toString is the call that just failed.
                    val objectToString = "${values[i]!!::class.java.name}@${Integer.toHexString(System.identityHashCode(values[i]))}"
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                    "<$objectToString threw ${e::class.java.name}>"
                }
            }

            // The capacity is only a sizing hint of the template length plus 16 characters per
            // argument; longer output just makes the builder grow.
            val builder = StringBuilder(template.length + 16 * values.size)
            var templateStart = 0
            var i = 0
            // Each pass fills one "%s" with the next argument. The loop stops early when no
            // placeholder is left, which leaves the remaining arguments for the bracket list.
            while (i < values.size) {
                // Searching from the end of the previous placeholder means inserted text is never
                // rescanned, so an argument that contains "%s" is not substituted again.
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[i++])
                // Moves past the two characters of "%s".
                templateStart = placeholderStart + 2
            }
            // The rest of the template is copied as is, so placeholders beyond the number of
            // arguments stay as a literal "%s".
            builder.append(template, templateStart, template.length)
            // Example: template "a %s b" with arguments 1, 2, 3 gives "a 1 b [2, 3]"; template "%s
            // and %s" with only "x" gives "x and %s".
            if (i < values.size) {
                builder.append(" [").append(values[i++])
                while (i < values.size) {
                    builder.append(", ").append(values[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }


        /**
         * A TypedArray read with one of these arrays returns each value at its attribute's
         * position here, so any reordering or insertion shifts every index its readers use. In
         * this array, 0 to 2 are the framework summaryOn, summaryOff and disableDependentsState,
         * and 3 to 5 are the package's own versions in the reverse order.
         */
        @JvmField
        val switchPreferenceAttrs = intArrayOf(
                android.R.attr.summaryOn,
                android.R.attr.summaryOff,
                android.R.attr.disableDependentsState,
                com.lokalise.sdk.R.attr.disableDependentsState,
                com.lokalise.sdk.R.attr.summaryOff,
                com.lokalise.sdk.R.attr.summaryOn
        )

        /**
         * Twelve entries: the six framework dialog attributes at 0 to 5, then the package's six at
         * 6 to 11 in alphabetical order, so one attribute sits at different positions in the two
         * halves.
         */
        @JvmField
        val dialogPreferenceAttrs = intArrayOf(
                android.R.attr.dialogTitle,
                android.R.attr.dialogMessage,
                android.R.attr.dialogIcon,
                android.R.attr.positiveButtonText,
                android.R.attr.negativeButtonText,
                android.R.attr.dialogLayout,
                com.lokalise.sdk.R.attr.dialogIcon,
                com.lokalise.sdk.R.attr.dialogLayout,
                com.lokalise.sdk.R.attr.dialogMessage,
                com.lokalise.sdk.R.attr.dialogTitle,
                com.lokalise.sdk.R.attr.negativeButtonText,
                com.lokalise.sdk.R.attr.positiveButtonText
        )

        /**
         * A single entry, so useSimpleSummaryProvider is read at index 0.
         */
        @JvmField
        val switchCompatPreferenceAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.useSimpleSummaryProvider
        )

        /**
         * Five entries: the framework entries and entryValues at 0 and 1, the package's at 2 and
         * 3, and useSimpleSummaryProvider at 4.
         */
        @JvmField
        val listPreferenceAttrs = intArrayOf(
                android.R.attr.entries,
                android.R.attr.entryValues,
                com.lokalise.sdk.R.attr.entries,
                com.lokalise.sdk.R.attr.entryValues,
                com.lokalise.sdk.R.attr.useSimpleSummaryProvider
        )

        /**
         * The same first four entries as listPreferenceAttrs, in the same order and without
         * useSimpleSummaryProvider, so indices 0 to 3 mean the same in both arrays.
         */
        @JvmField
        val multiSelectListPreferenceAttrs = intArrayOf(
                android.R.attr.entries,
                android.R.attr.entryValues,
                com.lokalise.sdk.R.attr.entries,
                com.lokalise.sdk.R.attr.entryValues
        )

        /**
         * Thirty-six entries: sixteen framework attributes at 0 to 15, then twenty of the
         * package's at 16 to 35 in alphabetical order. The title at 34 is referenced through a
         * different R class from its neighbours.
         */
        @JvmField
        val preferenceAttrs = intArrayOf(
                android.R.attr.icon,
                android.R.attr.persistent,
                android.R.attr.enabled,
                android.R.attr.layout,
                android.R.attr.title,
                android.R.attr.selectable,
                android.R.attr.key,
                android.R.attr.summary,
                android.R.attr.order,
                android.R.attr.widgetLayout,
                android.R.attr.dependency,
                android.R.attr.defaultValue,
                android.R.attr.shouldDisableView,
                android.R.attr.fragment,
                android.R.attr.singleLineTitle,
                android.R.attr.iconSpaceReserved,
                com.lokalise.sdk.R.attr.allowDividerAbove,
                com.lokalise.sdk.R.attr.allowDividerBelow,
                com.lokalise.sdk.R.attr.defaultValue,
                com.lokalise.sdk.R.attr.dependency,
                com.lokalise.sdk.R.attr.enableCopying,
                com.lokalise.sdk.R.attr.enabled,
                com.lokalise.sdk.R.attr.fragment,
                com.lokalise.sdk.R.attr.icon,
                com.lokalise.sdk.R.attr.iconSpaceReserved,
                com.lokalise.sdk.R.attr.isPreferenceVisible,
                com.lokalise.sdk.R.attr.key,
                com.lokalise.sdk.R.attr.layout,
                com.lokalise.sdk.R.attr.order,
                com.lokalise.sdk.R.attr.persistent,
                com.lokalise.sdk.R.attr.selectable,
                com.lokalise.sdk.R.attr.shouldDisableView,
                com.lokalise.sdk.R.attr.singleLineTitle,
                com.lokalise.sdk.R.attr.summary,
                com.adyen.threeds2.R.attr.title,
                com.lokalise.sdk.R.attr.widgetLayout
        )

        /**
         * Three entries: the framework orderingFromXml at 0, then initialExpandedChildrenCount and
         * the package's orderingFromXml at 1 and 2.
         */
        @JvmField
        val preferenceGroupAttrs = intArrayOf(
                android.R.attr.orderingFromXml,
                com.lokalise.sdk.R.attr.initialExpandedChildrenCount,
                com.lokalise.sdk.R.attr.orderingFromXml
        )

        /**
         * The framework maxWidth and maxHeight are at 0 and 1, but the package's pair is maxHeight
         * then maxWidth at 2 and 3, so the two pairs are not in matching order.
         */
        @JvmField
        val preferenceSizeAttrs = intArrayOf(
                android.R.attr.maxWidth,
                android.R.attr.maxHeight,
                com.lokalise.sdk.R.attr.maxHeight,
                com.lokalise.sdk.R.attr.maxWidth
        )

        /**
         * Seven entries: the framework layout and max at 0 and 1, then adjustable, min,
         * seekBarIncrement, showSeekBarValue and updatesContinuously at 2 to 6.
         */
        @JvmField
        val seekBarPreferenceAttrs = intArrayOf(
                android.R.attr.layout,
                android.R.attr.max,
                com.lokalise.sdk.R.attr.adjustable,
                com.lokalise.sdk.R.attr.min,
                com.lokalise.sdk.R.attr.seekBarIncrement,
                com.lokalise.sdk.R.attr.showSeekBarValue,
                com.lokalise.sdk.R.attr.updatesContinuously
        )

        /**
         * Ten entries: five framework attributes at 0 to 4, then five package attributes at 5 to 9
         * in alphabetical order.
         */
        @JvmField
        val switchAttrs = intArrayOf(
                android.R.attr.summaryOn,
                android.R.attr.summaryOff,
                android.R.attr.disableDependentsState,
                android.R.attr.switchTextOn,
                android.R.attr.switchTextOff,
                com.lokalise.sdk.R.attr.disableDependentsState,
                com.lokalise.sdk.R.attr.summaryOff,
                com.lokalise.sdk.R.attr.summaryOn,
                com.lokalise.sdk.R.attr.switchTextOff,
                com.lokalise.sdk.R.attr.switchTextOn
        )

        /**
         * The same ten entries in the same order as switchAttrs, so both arrays use the same
         * indices.
         */
        @JvmField
        val switchTextAttrs = intArrayOf(
                android.R.attr.summaryOn,
                android.R.attr.summaryOff,
                android.R.attr.disableDependentsState,
                android.R.attr.switchTextOn,
                android.R.attr.switchTextOff,
                com.lokalise.sdk.R.attr.disableDependentsState,
                com.lokalise.sdk.R.attr.summaryOff,
                com.lokalise.sdk.R.attr.summaryOn,
                com.lokalise.sdk.R.attr.switchTextOff,
                com.lokalise.sdk.R.attr.switchTextOn
        )

        /**
         * Eight entries: the framework background, touchscreenBlocksFocus and
         * keyboardNavigationCluster at 0 to 2, then five package attributes at 3 to 7.
         */
        @JvmField
        val appBarAttrs = intArrayOf(
                android.R.attr.background,
                android.R.attr.touchscreenBlocksFocus,
                android.R.attr.keyboardNavigationCluster,
                com.lokalise.sdk.R.attr.elevation,
                com.lokalise.sdk.R.attr.expanded,
                com.lokalise.sdk.R.attr.liftOnScroll,
                com.lokalise.sdk.R.attr.liftOnScrollTargetViewId,
                com.lokalise.sdk.R.attr.statusBarForeground
        )

        /**
         * Three scroll attributes at 0 to 2: effect, flags and interpolator.
         */
        @JvmField
        val appBarLayoutScrollAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.layout_scrollEffect,
                com.lokalise.sdk.R.attr.layout_scrollFlags,
                com.lokalise.sdk.R.attr.layout_scrollInterpolator
        )

        /**
         * Twelve package attributes in alphabetical order, from backgroundColor at 0 to
         * verticalOffsetWithText at 11.
         */
        @JvmField
        val badgeAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.backgroundColor,
                com.lokalise.sdk.R.attr.badgeGravity,
                com.lokalise.sdk.R.attr.badgeRadius,
                com.lokalise.sdk.R.attr.badgeTextColor,
                com.lokalise.sdk.R.attr.badgeWidePadding,
                com.lokalise.sdk.R.attr.badgeWithTextRadius,
                com.lokalise.sdk.R.attr.horizontalOffset,
                com.lokalise.sdk.R.attr.horizontalOffsetWithText,
                com.lokalise.sdk.R.attr.maxCharacterCount,
                com.lokalise.sdk.R.attr.number,
                com.lokalise.sdk.R.attr.verticalOffset,
                com.lokalise.sdk.R.attr.verticalOffsetWithText
        )

        /**
         * The framework indeterminate at 0, then eight package attributes at 1 to 8.
         */
        @JvmField
        val circularProgressAttrs = intArrayOf(
                android.R.attr.indeterminate,
                com.lokalise.sdk.R.attr.hideAnimationBehavior,
                com.lokalise.sdk.R.attr.indicatorColor,
                com.lokalise.sdk.R.attr.minHideDelay,
                com.lokalise.sdk.R.attr.showAnimationBehavior,
                com.lokalise.sdk.R.attr.showDelay,
                com.lokalise.sdk.R.attr.trackColor,
                com.lokalise.sdk.R.attr.trackCornerRadius,
                com.lokalise.sdk.R.attr.trackThickness
        )

        /**
         * The framework minHeight at 0 and itemHorizontalTranslationEnabled at 1.
         */
        @JvmField
        val bottomNavigationAttrs = intArrayOf(
                android.R.attr.minHeight,
                com.lokalise.sdk.R.attr.itemHorizontalTranslationEnabled
        )

        /**
         * Twenty-two entries: the framework maxWidth, maxHeight and elevation at 0 to 2, package
         * attributes at 3 to 12, the three margin-inset attributes from the app's own R at 13 to
         * 15, the four padding-inset attributes at 16 to 19, and the two shape attributes at 20
         * and 21.
         */
        @JvmField
        val bottomSheetAttrs = intArrayOf(
                android.R.attr.maxWidth,
                android.R.attr.maxHeight,
                android.R.attr.elevation,
                com.lokalise.sdk.R.attr.backgroundTint,
                com.lokalise.sdk.R.attr.behavior_draggable,
                com.lokalise.sdk.R.attr.behavior_expandedOffset,
                com.lokalise.sdk.R.attr.behavior_fitToContents,
                com.lokalise.sdk.R.attr.behavior_halfExpandedRatio,
                com.lokalise.sdk.R.attr.behavior_hideable,
                com.lokalise.sdk.R.attr.behavior_peekHeight,
                com.lokalise.sdk.R.attr.behavior_saveFlags,
                com.lokalise.sdk.R.attr.behavior_skipCollapsed,
                com.lokalise.sdk.R.attr.gestureInsetBottomIgnored,
                R.attr.marginLeftSystemWindowInsets,
                R.attr.marginRightSystemWindowInsets,
                R.attr.marginTopSystemWindowInsets,
                com.lokalise.sdk.R.attr.paddingBottomSystemWindowInsets,
                com.lokalise.sdk.R.attr.paddingLeftSystemWindowInsets,
                com.lokalise.sdk.R.attr.paddingRightSystemWindowInsets,
                com.lokalise.sdk.R.attr.paddingTopSystemWindowInsets,
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay
        )

        /**
         * Thirteen entries: the framework minWidth and minHeight at 0 and 1, then eleven card
         * attributes at 2 to 12.
         */
        @JvmField
        val cardViewAttrs = intArrayOf(
                android.R.attr.minWidth,
                android.R.attr.minHeight,
                com.lokalise.sdk.R.attr.cardBackgroundColor,
                com.lokalise.sdk.R.attr.cardCornerRadius,
                com.lokalise.sdk.R.attr.cardElevation,
                com.lokalise.sdk.R.attr.cardMaxElevation,
                com.lokalise.sdk.R.attr.cardPreventCornerOverlap,
                com.lokalise.sdk.R.attr.cardUseCompatPadding,
                com.lokalise.sdk.R.attr.contentPadding,
                com.lokalise.sdk.R.attr.contentPaddingBottom,
                com.lokalise.sdk.R.attr.contentPaddingLeft,
                com.lokalise.sdk.R.attr.contentPaddingRight,
                com.lokalise.sdk.R.attr.contentPaddingTop
        )

        /**
         * Forty-two entries: seven framework text and checkable attributes at 0 to 6, then
         * thirty-five package attributes at 7 to 41 in alphabetical order.
         */
        @JvmField
        val chipAttrs = intArrayOf(
                android.R.attr.textAppearance,
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.ellipsize,
                android.R.attr.maxWidth,
                android.R.attr.text,
                android.R.attr.checkable,
                com.lokalise.sdk.R.attr.checkedIcon,
                com.lokalise.sdk.R.attr.checkedIconEnabled,
                com.lokalise.sdk.R.attr.checkedIconTint,
                com.lokalise.sdk.R.attr.checkedIconVisible,
                com.lokalise.sdk.R.attr.chipBackgroundColor,
                com.lokalise.sdk.R.attr.chipCornerRadius,
                com.lokalise.sdk.R.attr.chipEndPadding,
                com.lokalise.sdk.R.attr.chipIcon,
                com.lokalise.sdk.R.attr.chipIconEnabled,
                com.lokalise.sdk.R.attr.chipIconSize,
                com.lokalise.sdk.R.attr.chipIconTint,
                com.lokalise.sdk.R.attr.chipIconVisible,
                com.lokalise.sdk.R.attr.chipMinHeight,
                com.lokalise.sdk.R.attr.chipMinTouchTargetSize,
                com.lokalise.sdk.R.attr.chipStartPadding,
                com.lokalise.sdk.R.attr.chipStrokeColor,
                com.lokalise.sdk.R.attr.chipStrokeWidth,
                com.lokalise.sdk.R.attr.chipSurfaceColor,
                com.lokalise.sdk.R.attr.closeIcon,
                com.lokalise.sdk.R.attr.closeIconEnabled,
                com.lokalise.sdk.R.attr.closeIconEndPadding,
                com.lokalise.sdk.R.attr.closeIconSize,
                com.lokalise.sdk.R.attr.closeIconStartPadding,
                com.lokalise.sdk.R.attr.closeIconTint,
                com.lokalise.sdk.R.attr.closeIconVisible,
                com.lokalise.sdk.R.attr.ensureMinTouchTargetSize,
                com.lokalise.sdk.R.attr.hideMotionSpec,
                com.lokalise.sdk.R.attr.iconEndPadding,
                com.lokalise.sdk.R.attr.iconStartPadding,
                com.lokalise.sdk.R.attr.rippleColor,
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay,
                com.lokalise.sdk.R.attr.showMotionSpec,
                com.lokalise.sdk.R.attr.textEndPadding,
                com.lokalise.sdk.R.attr.textStartPadding
        )

        /**
         * Seven package attributes at 0 to 6 in alphabetical order.
         */
        @JvmField
        val chipGroupAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.checkedChip,
                com.lokalise.sdk.R.attr.chipSpacing,
                com.lokalise.sdk.R.attr.chipSpacingHorizontal,
                com.lokalise.sdk.R.attr.chipSpacingVertical,
                com.lokalise.sdk.R.attr.selectionRequired,
                com.lokalise.sdk.R.attr.singleLine,
                com.lokalise.sdk.R.attr.singleSelection
        )

        /**
         * The background colour at 0 and the number text colour at 1.
         */
        @JvmField
        val clockFaceAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.clockFaceBackgroundColor,
                com.lokalise.sdk.R.attr.clockNumberTextColor
        )

        /**
         * Hand colour, circle radius and selector size at 0 to 2.
         */
        @JvmField
        val clockAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.clockHandColor,
                com.lokalise.sdk.R.attr.materialCircleRadius,
                com.lokalise.sdk.R.attr.selectorSize
        )

        /**
         * Twenty-three package attributes at 0 to 22. The title at 18 is referenced through a
         * different R class from the rest.
         */
        @JvmField
        val collapsingToolbarAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.collapsedTitleGravity,
                com.lokalise.sdk.R.attr.collapsedTitleTextAppearance,
                com.lokalise.sdk.R.attr.collapsedTitleTextColor,
                com.lokalise.sdk.R.attr.contentScrim,
                com.lokalise.sdk.R.attr.expandedTitleGravity,
                com.lokalise.sdk.R.attr.expandedTitleMargin,
                com.lokalise.sdk.R.attr.expandedTitleMarginBottom,
                com.lokalise.sdk.R.attr.expandedTitleMarginEnd,
                com.lokalise.sdk.R.attr.expandedTitleMarginStart,
                com.lokalise.sdk.R.attr.expandedTitleMarginTop,
                com.lokalise.sdk.R.attr.expandedTitleTextAppearance,
                com.lokalise.sdk.R.attr.expandedTitleTextColor,
                com.lokalise.sdk.R.attr.extraMultilineHeightEnabled,
                com.lokalise.sdk.R.attr.forceApplySystemWindowInsetTop,
                com.lokalise.sdk.R.attr.maxLines,
                com.lokalise.sdk.R.attr.scrimAnimationDuration,
                com.lokalise.sdk.R.attr.scrimVisibleHeightTrigger,
                com.lokalise.sdk.R.attr.statusBarScrim,
                com.adyen.threeds2.R.attr.title,
                com.lokalise.sdk.R.attr.titleCollapseMode,
                com.lokalise.sdk.R.attr.titleEnabled,
                com.lokalise.sdk.R.attr.titlePositionInterpolator,
                com.lokalise.sdk.R.attr.toolbarId
        )

        /**
         * The collapse mode at 0 and the parallax multiplier at 1.
         */
        @JvmField
        val collapsingAppBarAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.layout_collapseMode,
                com.lokalise.sdk.R.attr.layout_collapseParallaxMultiplier
        )

        /**
         * behavior_autoHide at 0 and behavior_autoShrink at 1.
         */
        @JvmField
        val floatingActionButtonBehaviorAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.behavior_autoHide,
                com.lokalise.sdk.R.attr.behavior_autoShrink
        )

        /**
         * Only behavior_autoHide, at index 0, the same position it has in
         * floatingActionButtonBehaviorAttrs.
         */
        @JvmField
        val extendedFabBehaviorAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.behavior_autoHide
        )

        /**
         * itemSpacing at 0 and lineSpacing at 1.
         */
        @JvmField
        val flowAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.itemSpacing,
                com.lokalise.sdk.R.attr.lineSpacing
        )

        /**
         * The framework foreground and foregroundGravity at 0 and 1, and foregroundInsidePadding
         * at 2.
         */
        @JvmField
        val frameLayoutAttrs = intArrayOf(
                android.R.attr.foreground,
                android.R.attr.foregroundGravity,
                com.lokalise.sdk.R.attr.foregroundInsidePadding
        )

        /**
         * The animation type at 0 and the linear direction at 1.
         */
        @JvmField
        val indicatorAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.indeterminateAnimationType,
                com.lokalise.sdk.R.attr.indicatorDirectionLinear
        )

        /**
         * The framework inputType at 0, then simpleItemLayout and simpleItems from the app's own R
         * at 1 and 2.
         */
        @JvmField
        val simpleSpinnerAttrs = intArrayOf(
                android.R.attr.inputType,
                R.attr.simpleItemLayout,
                R.attr.simpleItems
        )

        /**
         * Twenty-one entries: six framework attributes (background, four insets and checkable) at
         * 0 to 5, then fifteen package attributes at 6 to 20.
         */
        @JvmField
        val materialButtonAttrs = intArrayOf(
                android.R.attr.background,
                android.R.attr.insetLeft,
                android.R.attr.insetRight,
                android.R.attr.insetTop,
                android.R.attr.insetBottom,
                android.R.attr.checkable,
                com.lokalise.sdk.R.attr.backgroundTint,
                com.lokalise.sdk.R.attr.backgroundTintMode,
                com.lokalise.sdk.R.attr.cornerRadius,
                com.lokalise.sdk.R.attr.elevation,
                com.lokalise.sdk.R.attr.icon,
                com.lokalise.sdk.R.attr.iconGravity,
                com.lokalise.sdk.R.attr.iconPadding,
                com.lokalise.sdk.R.attr.iconSize,
                com.lokalise.sdk.R.attr.iconTint,
                com.lokalise.sdk.R.attr.iconTintMode,
                com.lokalise.sdk.R.attr.rippleColor,
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay,
                com.lokalise.sdk.R.attr.strokeColor,
                com.lokalise.sdk.R.attr.strokeWidth
        )

        /**
         * checkedButton, selectionRequired and singleSelection at 0 to 2.
         */
        @JvmField
        val toggleButtonGroupAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.checkedButton,
                com.lokalise.sdk.R.attr.selectionRequired,
                com.lokalise.sdk.R.attr.singleSelection
        )

        /**
         * The framework windowFullscreen at 0, then nine day, range and year attributes at 1 to 9.
         */
        @JvmField
        val calendarAttrs = intArrayOf(
                android.R.attr.windowFullscreen,
                com.lokalise.sdk.R.attr.dayInvalidStyle,
                com.lokalise.sdk.R.attr.daySelectedStyle,
                com.lokalise.sdk.R.attr.dayStyle,
                com.lokalise.sdk.R.attr.dayTodayStyle,
                com.lokalise.sdk.R.attr.nestedScrollable,
                com.lokalise.sdk.R.attr.rangeFillColor,
                com.lokalise.sdk.R.attr.yearSelectedStyle,
                com.lokalise.sdk.R.attr.yearStyle,
                com.lokalise.sdk.R.attr.yearTodayStyle
        )

        /**
         * The four framework insets at 0 to 3, then six item attributes at 4 to 9.
         */
        @JvmField
        val navigationItemAttrs = intArrayOf(
                android.R.attr.insetLeft,
                android.R.attr.insetRight,
                android.R.attr.insetTop,
                android.R.attr.insetBottom,
                com.lokalise.sdk.R.attr.itemFillColor,
                com.lokalise.sdk.R.attr.itemShapeAppearance,
                com.lokalise.sdk.R.attr.itemShapeAppearanceOverlay,
                com.lokalise.sdk.R.attr.itemStrokeColor,
                com.lokalise.sdk.R.attr.itemStrokeWidth,
                com.lokalise.sdk.R.attr.itemTextColor
        )

        /**
         * The framework checkable at 0, then twelve attributes at 1 to 12; checkedIconGravity at 3
         * comes from the app's own R.
         */
        @JvmField
        val materialCardAttrs = intArrayOf(
                android.R.attr.checkable,
                com.lokalise.sdk.R.attr.cardForegroundColor,
                com.lokalise.sdk.R.attr.checkedIcon,
                R.attr.checkedIconGravity,
                com.lokalise.sdk.R.attr.checkedIconMargin,
                com.lokalise.sdk.R.attr.checkedIconSize,
                com.lokalise.sdk.R.attr.checkedIconTint,
                com.lokalise.sdk.R.attr.rippleColor,
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay,
                com.lokalise.sdk.R.attr.state_dragged,
                com.lokalise.sdk.R.attr.strokeColor,
                com.lokalise.sdk.R.attr.strokeWidth
        )

        /**
         * buttonTint at 0, centerIfNoTextEnabled from the app's own R at 1, and
         * useMaterialThemeColors at 2.
         */
        @JvmField
        val checkboxAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.buttonTint,
                R.attr.centerIfNoTextEnabled,
                com.lokalise.sdk.R.attr.useMaterialThemeColors
        )

        /**
         * The same as checkboxAttrs without centerIfNoTextEnabled, so useMaterialThemeColors is at
         * 1 here but at 2 there.
         */
        @JvmField
        val materialSwitchAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.buttonTint,
                com.lokalise.sdk.R.attr.useMaterialThemeColors
        )

        /**
         * shapeAppearance at 0 and its overlay at 1.
         */
        @JvmField
        val shapeAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay
        )

        /**
         * The framework letterSpacing and lineHeight at 0 and 1, and the package's lineHeight at
         * 2.
         */
        @JvmField
        val letterSpacingAttrs = intArrayOf(
                android.R.attr.letterSpacing,
                android.R.attr.lineHeight,
                com.lokalise.sdk.R.attr.lineHeight
        )

        /**
         * The same as letterSpacingAttrs except at index 0, which holds textAppearance here.
         */
        @JvmField
        val lineHeightAttrs = intArrayOf(
                android.R.attr.textAppearance,
                android.R.attr.lineHeight,
                com.lokalise.sdk.R.attr.lineHeight
        )

        /**
         * logoAdjustViewBounds and logoScaleType from the app's own R at 0 and 1, then three
         * package attributes at 2 to 4.
         */
        @JvmField
        val toolbarAttrs = intArrayOf(
                R.attr.logoAdjustViewBounds,
                R.attr.logoScaleType,
                com.lokalise.sdk.R.attr.navigationIconTint,
                com.lokalise.sdk.R.attr.subtitleCentered,
                com.lokalise.sdk.R.attr.titleCentered
        )

        /**
         * The framework height, width and color at 0 to 2, then marginHorizontal and
         * shapeAppearance at 3 and 4.
         */
        @JvmField
        val dividerAttrs = intArrayOf(
                android.R.attr.height,
                android.R.attr.width,
                android.R.attr.color,
                com.lokalise.sdk.R.attr.marginHorizontal,
                com.lokalise.sdk.R.attr.shapeAppearance
        )

        /**
         * Fourteen package attributes at 0 to 13 in alphabetical order, ending with menu.
         */
        @JvmField
        val navigationBarAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.backgroundTint,
                com.lokalise.sdk.R.attr.elevation,
                com.lokalise.sdk.R.attr.itemActiveIndicatorStyle,
                com.lokalise.sdk.R.attr.itemBackground,
                com.lokalise.sdk.R.attr.itemIconSize,
                com.lokalise.sdk.R.attr.itemIconTint,
                com.lokalise.sdk.R.attr.itemPaddingBottom,
                com.lokalise.sdk.R.attr.itemPaddingTop,
                com.lokalise.sdk.R.attr.itemRippleColor,
                com.lokalise.sdk.R.attr.itemTextAppearanceActive,
                com.lokalise.sdk.R.attr.itemTextAppearanceInactive,
                com.lokalise.sdk.R.attr.itemTextColor,
                com.lokalise.sdk.R.attr.labelVisibilityMode,
                com.lokalise.sdk.R.attr.menu
        )

        @JvmField
        val circleRadiusAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.materialCircleRadius
        )

        @JvmField
        val overlapAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.behavior_overlapTop
        )

        /**
         * Ten entries: cornerFamily and its four corners at 0 to 4, then cornerSize and its four
         * corners at 5 to 9, each group in bottom-left, bottom-right, top-left, top-right order.
         */
        @JvmField
        val cornerAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.cornerFamily,
                com.lokalise.sdk.R.attr.cornerFamilyBottomLeft,
                com.lokalise.sdk.R.attr.cornerFamilyBottomRight,
                com.lokalise.sdk.R.attr.cornerFamilyTopLeft,
                com.lokalise.sdk.R.attr.cornerFamilyTopRight,
                com.lokalise.sdk.R.attr.cornerSize,
                com.lokalise.sdk.R.attr.cornerSizeBottomLeft,
                com.lokalise.sdk.R.attr.cornerSizeBottomRight,
                com.lokalise.sdk.R.attr.cornerSizeTopLeft,
                com.lokalise.sdk.R.attr.cornerSizeTopRight
        )

        /**
         * Eleven entries: seven content paddings at 0 to 6, the shape pair at 7 and 8, and the
         * stroke colour and width at 9 and 10.
         */
        @JvmField
        val shapeableAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.contentPadding,
                com.lokalise.sdk.R.attr.contentPaddingBottom,
                com.lokalise.sdk.R.attr.contentPaddingEnd,
                com.lokalise.sdk.R.attr.contentPaddingLeft,
                com.lokalise.sdk.R.attr.contentPaddingRight,
                com.lokalise.sdk.R.attr.contentPaddingStart,
                com.lokalise.sdk.R.attr.contentPaddingTop,
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay,
                com.lokalise.sdk.R.attr.strokeColor,
                com.lokalise.sdk.R.attr.strokeWidth
        )

        /**
         * The framework maxWidth at 0, then seven package attributes at 1 to 7.
         */
        @JvmField
        val snackbarAttrs = intArrayOf(
                android.R.attr.maxWidth,
                com.lokalise.sdk.R.attr.actionTextColorAlpha,
                com.lokalise.sdk.R.attr.animationMode,
                com.lokalise.sdk.R.attr.backgroundOverlayColorAlpha,
                com.lokalise.sdk.R.attr.backgroundTint,
                com.lokalise.sdk.R.attr.backgroundTintMode,
                com.lokalise.sdk.R.attr.elevation,
                com.lokalise.sdk.R.attr.maxActionInlineWidth
        )

        /**
         * Twenty-six package attributes at 0 to 25 in alphabetical order.
         */
        @JvmField
        val tabLayoutAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.tabBackground,
                com.lokalise.sdk.R.attr.tabContentStart,
                com.lokalise.sdk.R.attr.tabGravity,
                com.lokalise.sdk.R.attr.tabIconTint,
                com.lokalise.sdk.R.attr.tabIconTintMode,
                com.lokalise.sdk.R.attr.tabIndicator,
                com.lokalise.sdk.R.attr.tabIndicatorAnimationDuration,
                com.lokalise.sdk.R.attr.tabIndicatorAnimationMode,
                com.lokalise.sdk.R.attr.tabIndicatorColor,
                com.lokalise.sdk.R.attr.tabIndicatorFullWidth,
                com.lokalise.sdk.R.attr.tabIndicatorGravity,
                com.lokalise.sdk.R.attr.tabIndicatorHeight,
                com.lokalise.sdk.R.attr.tabInlineLabel,
                com.lokalise.sdk.R.attr.tabMaxWidth,
                com.lokalise.sdk.R.attr.tabMinWidth,
                com.lokalise.sdk.R.attr.tabMode,
                com.lokalise.sdk.R.attr.tabPadding,
                com.lokalise.sdk.R.attr.tabPaddingBottom,
                com.lokalise.sdk.R.attr.tabPaddingEnd,
                com.lokalise.sdk.R.attr.tabPaddingStart,
                com.lokalise.sdk.R.attr.tabPaddingTop,
                com.lokalise.sdk.R.attr.tabRippleColor,
                com.lokalise.sdk.R.attr.tabSelectedTextColor,
                com.lokalise.sdk.R.attr.tabTextAppearance,
                com.lokalise.sdk.R.attr.tabTextColor,
                com.lokalise.sdk.R.attr.tabUnboundedRipple
        )

        /**
         * Sixteen entries: twelve framework text attributes at 0 to 11, then the package's
         * fontFamily, fontVariationSettings, textAllCaps and textLocale at 12 to 15.
         */
        @JvmField
        val textAppearanceAttrs = intArrayOf(
                android.R.attr.textSize,
                android.R.attr.typeface,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.textColorHint,
                android.R.attr.textColorLink,
                android.R.attr.shadowColor,
                android.R.attr.shadowDx,
                android.R.attr.shadowDy,
                android.R.attr.shadowRadius,
                android.R.attr.fontFamily,
                android.R.attr.textFontWeight,
                com.lokalise.sdk.R.attr.fontFamily,
                com.lokalise.sdk.R.attr.fontVariationSettings,
                com.lokalise.sdk.R.attr.textAllCaps,
                com.lokalise.sdk.R.attr.textLocale
        )

        @JvmField
        val textInputFocusAttrs = intArrayOf(
                com.lokalise.sdk.R.attr.textInputLayoutFocusedRectEnabled
        )

        /**
         * Sixty-seven entries: seven framework attributes at 0 to 6, then sixty package attributes
         * at 7 to 66 in alphabetical order.
         */
        @JvmField
        val textInputLayoutAttrs = intArrayOf(
                android.R.attr.enabled,
                android.R.attr.textColorHint,
                android.R.attr.maxWidth,
                android.R.attr.minWidth,
                android.R.attr.hint,
                android.R.attr.maxEms,
                android.R.attr.minEms,
                com.lokalise.sdk.R.attr.boxBackgroundColor,
                com.lokalise.sdk.R.attr.boxBackgroundMode,
                com.lokalise.sdk.R.attr.boxCollapsedPaddingTop,
                com.lokalise.sdk.R.attr.boxCornerRadiusBottomEnd,
                com.lokalise.sdk.R.attr.boxCornerRadiusBottomStart,
                com.lokalise.sdk.R.attr.boxCornerRadiusTopEnd,
                com.lokalise.sdk.R.attr.boxCornerRadiusTopStart,
                com.lokalise.sdk.R.attr.boxStrokeColor,
                com.lokalise.sdk.R.attr.boxStrokeErrorColor,
                com.lokalise.sdk.R.attr.boxStrokeWidth,
                com.lokalise.sdk.R.attr.boxStrokeWidthFocused,
                com.lokalise.sdk.R.attr.counterEnabled,
                com.lokalise.sdk.R.attr.counterMaxLength,
                com.lokalise.sdk.R.attr.counterOverflowTextAppearance,
                com.lokalise.sdk.R.attr.counterOverflowTextColor,
                com.lokalise.sdk.R.attr.counterTextAppearance,
                com.lokalise.sdk.R.attr.counterTextColor,
                com.lokalise.sdk.R.attr.endIconCheckable,
                com.lokalise.sdk.R.attr.endIconContentDescription,
                com.lokalise.sdk.R.attr.endIconDrawable,
                com.lokalise.sdk.R.attr.endIconMode,
                com.lokalise.sdk.R.attr.endIconTint,
                com.lokalise.sdk.R.attr.endIconTintMode,
                com.lokalise.sdk.R.attr.errorContentDescription,
                com.lokalise.sdk.R.attr.errorEnabled,
                com.lokalise.sdk.R.attr.errorIconDrawable,
                com.lokalise.sdk.R.attr.errorIconTint,
                com.lokalise.sdk.R.attr.errorIconTintMode,
                com.lokalise.sdk.R.attr.errorTextAppearance,
                com.lokalise.sdk.R.attr.errorTextColor,
                com.lokalise.sdk.R.attr.expandedHintEnabled,
                com.lokalise.sdk.R.attr.helperText,
                com.lokalise.sdk.R.attr.helperTextEnabled,
                com.lokalise.sdk.R.attr.helperTextTextAppearance,
                com.lokalise.sdk.R.attr.helperTextTextColor,
                com.lokalise.sdk.R.attr.hintAnimationEnabled,
                com.lokalise.sdk.R.attr.hintEnabled,
                com.lokalise.sdk.R.attr.hintTextAppearance,
                com.lokalise.sdk.R.attr.hintTextColor,
                com.lokalise.sdk.R.attr.passwordToggleContentDescription,
                com.lokalise.sdk.R.attr.passwordToggleDrawable,
                com.lokalise.sdk.R.attr.passwordToggleEnabled,
                com.lokalise.sdk.R.attr.passwordToggleTint,
                com.lokalise.sdk.R.attr.passwordToggleTintMode,
                com.lokalise.sdk.R.attr.placeholderText,
                com.lokalise.sdk.R.attr.placeholderTextAppearance,
                com.lokalise.sdk.R.attr.placeholderTextColor,
                com.lokalise.sdk.R.attr.prefixText,
                com.lokalise.sdk.R.attr.prefixTextAppearance,
                com.lokalise.sdk.R.attr.prefixTextColor,
                com.lokalise.sdk.R.attr.shapeAppearance,
                com.lokalise.sdk.R.attr.shapeAppearanceOverlay,
                com.lokalise.sdk.R.attr.startIconCheckable,
                com.lokalise.sdk.R.attr.startIconContentDescription,
                com.lokalise.sdk.R.attr.startIconDrawable,
                com.lokalise.sdk.R.attr.startIconTint,
                com.lokalise.sdk.R.attr.startIconTintMode,
                com.lokalise.sdk.R.attr.suffixText,
                com.lokalise.sdk.R.attr.suffixTextAppearance,
                com.lokalise.sdk.R.attr.suffixTextColor
        )

        /**
         * The framework textAppearance at 0, then enforceMaterialTheme and enforceTextAppearance
         * at 1 and 2.
         */
        @JvmField
        val themeEnforcementAttrs = intArrayOf(
                android.R.attr.textAppearance,
                com.lokalise.sdk.R.attr.enforceMaterialTheme,
                com.lokalise.sdk.R.attr.enforceTextAppearance
        )

        /**
         * Attrs for carousel component.
         */
        @JvmField
        val carouselAttrs = intArrayOf(
                R.attr.autoPlay,
                R.attr.autoPlayDelay,
                R.attr.autoWidthFixing,
                R.attr.bottomShadowAlpha,
                R.attr.bottomShadowHeight,
                R.attr.captionMargin,
                R.attr.captionTextSize,
                R.attr.carouselBackground,
                R.attr.carouselGravity,
                R.attr.carouselPadding,
                R.attr.carouselPaddingBottom,
                R.attr.carouselPaddingEnd,
                R.attr.carouselPaddingStart,
                R.attr.carouselPaddingTop,
                R.attr.carouselType,
                R.attr.imagePlaceholder,
                R.attr.imageScaleType,
                R.attr.indicatorMargin,
                R.attr.infiniteCarousel,
                R.attr.nextButtonId,
                R.attr.nextButtonLayout,
                R.attr.nextButtonMargin,
                R.attr.previousButtonId,
                R.attr.previousButtonLayout,
                R.attr.previousButtonMargin,
                R.attr.scaleOnScroll,
                R.attr.scalingFactor,
                R.attr.showBottomShadow,
                R.attr.showCaption,
                R.attr.showIndicator,
                R.attr.showNavigationButtons,
                R.attr.showTopShadow,
                R.attr.topShadowAlpha,
                R.attr.topShadowHeight,
                R.attr.touchToPause
        )

        /**
         * Resolves function.a on target. A member found under that name must be a j_2 and is
         * invoked with scope and list. With no such member, only the name hasOwnProperty is
         * handled, and any other name throws IllegalArgumentException.
         */
        @JvmStatic
        fun callObjectFunction(target: l_2,
                               function: t_2, scope: y3_2,
                               list: ArrayList<Any?>): p_2 {
            val funcName = function.a
            // A member found by name takes priority, so a member named hasOwnProperty on target is
            // used instead of the built-in branch below.
            if (target.c(funcName)) {
                val member = target.l(funcName)
                // A member that is not a j_2 throws "is not a function" here; the code does not
                // fall back to the hasOwnProperty branch.
                if (member !is j_2) {
                    throw IllegalArgumentException(String.format("%s is not a function", funcName))
                }
                return member.b(scope, list)
            } else {
                if ("hasOwnProperty" == funcName) {
                    m2.v0("hasOwnProperty", list, 1)
                    // The first argument must be a p_2. It goes through scope.b, and the a() of
                    // the result is checked with target.c: the answer is p_2.c3 when target.c
                    // reports it and p_2.d3 otherwise.
                    return if (target.c(scope.b((list[0] as p_2)).a())) {
                        p_2.c3
                    } else {
                        p_2.d3
                    }
                } else {
                    throw IllegalArgumentException(String.format("Object has no function %s", funcName))
                }
            }
        }

        /**
         * Null gives p_2.X2. Otherwise entity.A() minus one picks one of four branches, and any
         * other result throws, so only A() values 2 to 5 convert. The fourth branch recurses into
         * nested entities, so the call depth follows the input's nesting.
         */
        @JvmStatic
        fun convertEntity(entity: o4_2?): p_2 {
            var ret: p_2
            if (entity == null) {
                return p_2.X2
            }
            // Example: A() returning 3 gives case 2, which builds i_2 from r() when y() is true
            // and i_2 with null otherwise.
            val valueCase = entity.A() - 1
            when (valueCase) {
                1 -> {
                    // When z() is false the shared p_2.e3 is returned and u() is never read.
                    ret = if (entity.z()) {
                        t_2(entity.u())
                    } else {
                        p_2.e3
                    }
                }
                2 -> {
                    ret = if (entity.y()) {
                        i_2(entity.r())
                    } else {
                        i_2(null)
                    }
                }
                3 -> {
                    ret = if (entity.x()) {
                        com.google.android.gms.internal.measurement.g(entity.w())
                    } else {
                        com.google.android.gms.internal.measurement.g(null)
                    }
                }
                4 -> {
                    // Each element of v() is converted by this same method in order, and the list
                    // is then paired with t() in q_2.
                    val valueList: MutableList<o4_2> = entity.v()
                    val list: ArrayList<p_2> = ArrayList()
                    for (value: o4_2 in valueList) {
                        list.add(convertEntity(value))
                    }
                    ret = q_2(entity.t(), list)
                }
                else -> {
                    // Reached for A() values of 1 or of 6 and above.
                    throw IllegalArgumentException("Unknown type found. Cannot convert entity")
                }
            }
            return ret
        }

        /**
         * Converts a String, number, Boolean, Map or List to the matching typed value; null becomes
         * p_2.Y2. Map entries with a null key are skipped.
         */
        @JvmStatic
        fun toTypedValue(obj: Any?): p_2 {
            if (obj == null) {
                return p_2.Y2
            } else if (obj is String) {
                return t_2(obj)
            } else if (obj is Double) {
                return i_2(obj)
            } else if (obj is Long) {
                return i_2(obj.toDouble())
            } else if (obj is Int) {
                return i_2(obj.toDouble())
            } else if (obj is Boolean) {
                return com.google.android.gms.internal.measurement.g(obj)
            } else if (obj is Map<*, *>) {
                val cr = m_2()
                // Each value is converted before its key is checked, so the value of a null-keyed
                // entry is still converted, and can still throw, even though the entry is then
                // skipped.
                for (mapKey: Any? in obj.keys) {
                    val value = toTypedValue(obj[mapKey])
                    if (mapKey != null) {
                        // Keys are turned into text with toString, so distinct keys such as 1 and
                        // "1" give the same name.
                        cr.h(mapKey.toString(), value)
                    }
                }
                return cr
            } else if (obj is List<*>) {
                val cr = com.google.android.gms.internal.measurement.f_2()
                for (listItem: Any? in obj) {
                    // Items keep their list order, and null items become p_2.Y2 through the first
                    // branch.
                    cr.w(cr.o(), toTypedValue(listItem))
                }
                return cr
            } else {
                // Any other type, including Float, Char and arrays, ends here.
                throw IllegalArgumentException("Invalid value type")
            }
        }

        /**
         * Removes the entry matching key (and value, when values are given) from the hash table.
         * Returns the index of the removed entry, or -1 when there is none.
         */
        @JvmStatic
        fun removeEntry(key: Any?, value: Any?, mask: Int, table: Any?, entries: IntArray,
                        keys: Array<Any?>, values: Array<Any?>?): Int {
            // The smeared hash is split in two. The low bits (hash and mask) pick the bucket, and
            // the high bits stay in each entry so most key comparisons can be skipped; for
            // example, mask 0xF with smeared hash 0x1234 gives bucket 4 and prefix 0x1230.
            val hash = HashSmearing.smear(key)
            val tableIndex = hash and mask
            // Buckets and chain links hold an entry index plus one, so 0 means an empty bucket or
            // the end of a chain.
            var next = tableGet(tableIndex, table)
            if (next == 0) {
                return -1
            }
            val hashPrefixMask = mask.inv()
            val hashPrefix = hash and hashPrefixMask
            var lastEntryIndex = -1
            while (true) {
                val entryIndex = next - 1
                val entry = entries[entryIndex]
                // Entries are compared cheaply on the hash prefix first, then on key equality
                // through l_2.o, and on value equality only when a values array is given.
                if ((entry and hashPrefixMask) == hashPrefix && kotlin.jvm.internal.l_2.o(key, keys[entryIndex])
                        && (values == null || kotlin.jvm.internal.l_2.o(value, values[entryIndex]))) {
                    // The low bits of the matched entry are the link to its successor.
                    val newNext = entry and mask
                    // A match at the head of the chain repoints the bucket at its successor;
                    // otherwise the predecessor's link bits are replaced and its hash prefix bits
                    // are kept.
                    if (lastEntryIndex == -1) {
                        tableSet(tableIndex, newNext, table)
                    } else {
                        entries[lastEntryIndex] = (newNext and mask) or (entries[lastEntryIndex] and hashPrefixMask)
                    }
                    // The entry is only unlinked: its own word in entries and its slots in keys
                    // and values are left as they are for the caller to deal with.
                    return entryIndex
                }
                // Follows the chain through the current entry's link; a link of 0 means the key is
                // not present.
                next = entry and mask
                if (next == 0) {
                    return -1
                }
                lastEntryIndex = entryIndex
            }
        }


        // The table is a byte, short or int array, depending on its size.
        @JvmStatic
        fun tableGet(index: Int, table: Any?): Int {
            // Byte and short slots are read unsigned through the 0xff and 0xffff masks, so a
            // stored 200 reads back as 200 rather than -56.
            if (table is ByteArray) {
                return table[index].toInt() and 0xff
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xffff
            }
            // Any other table is cast to IntArray, so a null or different table type throws here.
            return (table as IntArray)[index]
        }

        /**
         * Narrowing truncates: a ByteArray stores 200 as -56, and tableGet reads it back as 200,
         * so byte tables hold 0 to 255 and short tables 0 to 65535.
         */
        @JvmStatic
        fun tableSet(index: Int, value: Int, table: Any?) {
            if (table is ByteArray) {
                table[index] = value.toByte()
            } else if (table is ShortArray) {
                table[index] = value.toShort()
            } else {
                (table as IntArray)[index] = value
            }
        }

        /**
         * The branches are tried in order: the null-like checks first, then primitives, then Date,
         * then Iterable and Map recursively, and anything else becomes its toString text. A
         * JsonArray is Iterable, so it is rebuilt element by element in the Iterable branch.
         */
        @JvmStatic
        fun toJsonElement(value: Any?): JsonElement {
            return when {
                // A value equal to a_2.a maps to JSON null, the same as a real null.
                value == com.datadog.android.core.internal.utils.a_2.a -> JsonNull.INSTANCE
                value == null -> JsonNull.INSTANCE
                value == JsonNull.INSTANCE -> JsonNull.INSTANCE
                value is Boolean -> JsonPrimitive(value)
                value is Int -> JsonPrimitive(value)
                value is Long -> JsonPrimitive(value)
                value is Float -> JsonPrimitive(value)
                value is Double -> JsonPrimitive(value)
                value is String -> JsonPrimitive(value)
                // A Date becomes its epoch milliseconds from getTime, so Date(1000) gives the
                // number 1000.
                value is Date -> JsonPrimitive(value.time)
                value is Iterable<*> -> {
                    val jsonArray = JsonArray()
                    for (item in value) {
                        jsonArray.add(toJsonElement(item))
                    }
                    jsonArray
                }
                value is Map<*, *> -> {
                    val jsonObject = JsonObject()
                    for (entry in value.entries) {
                        // Keys are turned into text with toString, so a null key becomes the name
                        // null; when two keys give the same name, JsonObject.add keeps the later
                        // value.
                        jsonObject.add(entry.key.toString(), toJsonElement(entry.value))
                    }
                    jsonObject
                }
                value is JsonObject -> value
                value is JsonArray -> value
                value is JsonPrimitive -> value
                else -> JsonPrimitive(value.toString())
            }
        }


        /**
         * The call is skipped when both are the same object, because Throwable.addSuppressed
         * throws IllegalArgumentException when a throwable suppresses itself.
         */
        @JvmStatic
        fun addSuppressedIfDistinct(e: Throwable, exception: Throwable) {
            if (e !== exception) {
                PlatformSupport.implementation.addSuppressed(e, exception)
            }
        }

        /**
         * Builds new parameters for newOwner by pairing each new type with the old parameter at
         * the same position. Each copy keeps the old index, annotations, name, flags and source
         * but takes the new type.
         */
        @JvmStatic
        fun copyValueParameters(newValueParameterTypes: ArrayList<x_2>,
                                oldValueParameters: Collection<kotlin.reflect.jvm.internal.impl.descriptors.s0_2>,
                                newOwner: kotlin.reflect.jvm.internal.impl.descriptors.a_2): ArrayList<o0_2> {
            newValueParameterTypes.size
            oldValueParameters.size
            // zip stops at the shorter collection, so surplus types or parameters are dropped
            // without an error.
            val pairs = newValueParameterTypes.zip(oldValueParameters)
            val result = ArrayList<o0_2>(pairs.size)
            for ((type, oldParameter) in pairs) {
                // Only a parameter whose k0() is non-null gets an element type, derived from the
                // new type through the owner's m().g(); all others get null.
                val varargElementType = if (oldParameter.k0() != null) DescriptorUtilsKt.j(newOwner).m().g(type) else null
                result.add(o0_2(
                        newOwner,
                        null,
                        oldParameter.index,
                        oldParameter.annotations,
                        oldParameter.name,
                        type,
                        oldParameter.u0(),
                        oldParameter.b0(),
                        oldParameter.X(),
                        varargElementType,
                        oldParameter.source))
            }
            return result
        }

        /**
         * Creates a hash table for the given power-of-two size, using the narrowest array type that fits.
         */
        @JvmStatic
        fun createTable(buckets: Int): Any {
            // Rejects sizes outside 2 to 2^30 and sizes that are not powers of two.
            // highestOneBit(n) equals n only for a power of two, so 48 gives 32 and is rejected.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $buckets")
            }
            // The array width follows the bucket count, matching tableGet's unsigned reads: up to
            // 256 buckets use bytes, up to 65536 use shorts, and larger counts use ints, so 1024
            // buckets give a ShortArray.
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
        }


        /**
         * Each call builds a new mutable list, so a caller that changes it affects no one else;
         * the six names are in alphabetical order.
         */
        @JvmStatic
        fun supportedCardBrands(): ArrayList<String> {
            val list = ArrayList<String>()
            list.add("AMEX")
            list.add("DISCOVER")
            list.add("INTERAC")
            list.add("JCB")
            list.add("MASTERCARD")
            list.add("VISA")
            return list
        }

        @JvmStatic
        fun getArity(caller: kotlin.reflect.jvm.internal.calls.c_2<*>): Int {
            // The arity is just the size of caller.b(); nothing else is consulted.
            return caller.b().size
        }

        /**
         * Walks up the superclasses (skipping Any) until one has a Java static scope.
         */
        @JvmStatic
        fun findSuperclassStaticScope(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.d_2): kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.d_2? {
            var superclass: kotlin.reflect.jvm.internal.impl.descriptors.d_2? = null
            // Only the first supertype that is a class or an enum class is taken. Supertypes for
            // which j_2.y is true, and all other kinds, are passed over.
            for (supertype: x_2 in descriptor.p().O0().e()) {
                if (kotlin.reflect.jvm.internal.impl.builtins.j_2.y(supertype)) {
                    continue
                }
                val classifier = supertype.O0().a()
                if (kotlin.reflect.jvm.internal.impl.resolve.f_2.n(classifier, ClassKind.CLASS)
                        || kotlin.reflect.jvm.internal.impl.resolve.f_2.n(classifier, ClassKind.ENUM_CLASS)) {
                    superclass = classifier as kotlin.reflect.jvm.internal.impl.descriptors.d_2
                    break
                }
            }
            // No class supertype means there is no static scope to return.
            if (superclass == null) {
                return null
            }
            val scope: MemberScope = superclass.R()
            val staticScope = scope as? kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.d_2
            // When the superclass's R() is not a static scope of that type, the search moves one
            // level up. It ends at a class that has one or at a class with no class supertype.
            return staticScope ?: findSuperclassStaticScope(superclass)
        }
    }

    /**
     * Empty, so the level is ignored.
     */
    override fun a(level: Int) {
    }

    /**
     * Storing does nothing and c always returns null, so nothing put through this instance can be
     * found again.
     */
    override fun b(key: coil.memory.h_2, bitmap: Bitmap, isSampled: Boolean, recycleLoaders: Int) {
    }

    override fun c(key: coil.memory.h_2): coil.memory.j_2.a_2? = null

    /**
     * Expects a List of Event items, copies each one field by field into a new SerializableEvent,
     * and passes the new list to f_2.c for the text. A non-list argument or an item that is not an
     * Event throws ClassCastException.
     */
    override fun serialize(obj: Any?): String {
        val list: ArrayList<SerializableEvent> = ArrayList()
        for (item in obj as List<*>) {
            val source: SerializableEvent = item as Event
            val event = SerializableEvent()
            event.eventTypeId = source.eventTypeId
            event.trafficTypeName = source.trafficTypeName
            event.key = source.key
            event.value = source.value
            event.timestamp = source.timestamp
            // Only the reference is assigned, so the copy and its source share one properties
            // object.
            event.properties = source.properties
            list.add(event)
        }
        return io.split.android.client.utils.f_2.c(list)
    }

    override fun e(bitmap: Bitmap): Boolean = false
    override fun f(url: okhttp3.p_2, list: List<*>) {}
    /**
     * g gives milliseconds since boot, which do not jump when the user changes the clock; h gives
     * wall-clock milliseconds, which can.
     */
    override fun g(): Long = SystemClock.elapsedRealtime()
    override fun h(): Long = System.currentTimeMillis()
    override fun lookup(first: String, second: String): String? = null

    /**
     * Takes the raw bytes behind the animated GIF's frame decoder and returns them as a byte-array
     * resource; options is not read.
     */
    override fun transcodeResource(resource: com.bumptech.glide.load.engine.t_2<*>, options: DecodeOptions): com.bumptech.glide.load.engine.t_2<*> {
        // A read-only view with its own position and limit, so reads here never move the decoder's
        // buffer.
        val bytes = (resource.get() as AnimatedGifDrawable).state.frameLoader.decoder.data.asReadOnlyBuffer()

        // a zero copy read is only possible for a writable heap buffer
        val safeArray: ByteBuffers.SafeArray? = if (!bytes.isReadOnly && bytes.hasArray()) {
            ByteBuffers.SafeArray(bytes.array(), bytes.arrayOffset(), bytes.limit())
        } else {
            null
        }
        val bytesArray: ByteArray
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.size) {
            bytesArray = bytes.array()
        } else {
            // fall back to a copy
            val copy = bytes.asReadOnlyBuffer()
            // The copy is sized from limit and read from position 0, so it holds the bytes from
            // the start of the buffer up to its limit.
            bytesArray = ByteArray(copy.limit())
            (copy as Buffer).position(0)
            copy.get(bytesArray)
        }
        return ByteArrayResource(bytesArray)
    }

    override fun k(url: okhttp3.p_2): List<Nothing> = emptyList()
    /**
     * Writes the value's decimal digits through writer.j; an object that is not a Long throws
     * ClassCastException.
     */
    override fun l(obj: Any?, writer: StrictCharacterStreamJsonWriter) {
        writer.j((obj as Long).toString())
    }

    override fun onValue(value: Double) {}

    override fun zza(): Any = i9_2.b.zza().p()


    /**
     * Runs only when hasCrash is true, c0_2.c() is true and DataProcessingCheck.isRestricted() is
     * false. It reads the report files, keeps the complete ones, sorts them, puts at most 1000
     * into a JSONArray and sends them under the name error_reports.
     */
    override fun w(hasCrash: Boolean) {
        if (hasCrash) {
            if (c0_2.c() && !DataProcessingCheck.isRestricted()) {
                val reportDir = ReportFiles.getReportDir()
                val reportFiles: Array<File> = if (reportDir != null) {
                    // Only files accepted by ErrorReportFileFilter are listed, and a missing
                    // report directory gives an empty array.
                    reportDir.listFiles(ErrorReportFileFilter.INSTANCE)
                } else {
                    arrayOf()
                }
                val validReports = ArrayList<ErrorReport>()
                for (file in reportFiles) {
                    val report = ErrorReport(file)
                    // Reports without an error or a timestamp are left out of both the upload and
                    // the list given to the callback.
                    if (report.error != null && report.timestamp != null) {
                        validReports.add(report)
                    }
                }
                // The sort comes before the cap, so the comparator decides which reports fall
                // within the first 1000.
                validReports.sortWith(ErrorReportComparator.INSTANCE)
                val reportArray = JSONArray()
                for (i in validReports.indices) {
                    // With 1500 valid reports, only indices 0 to 999 are put in the array.
                    if (i >= 1000) {
                        break
                    }
                    reportArray.put(validReports[i])
                }
                // The callback receives every valid report, including any beyond the 1000 that
                // were sent.
                ReportFiles.sendReports("error_reports", reportArray, ErrorReportUploadCallback(validReports))
            }
        }
    }
}
