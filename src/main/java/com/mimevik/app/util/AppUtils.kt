package com.mimevik.app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.volley.VolleyError
import com.mimevik.app.manager.LogManager
import com.mimevik.app.util.volley.VolleyErrorHandler
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Small view, text, intent and bundle helpers used across the screens.
 */
object AppUtils {

    private const val TAG = "AppUtils"

    /** [dp] density-independent pixels in whole pixels for this screen. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int =
        (dp.toFloat() * context.resources.displayMetrics.density).roundToInt()

    /** The app's current locale, English when it cannot be read. */
    private fun locale(context: Context): Locale = try {
        context.resources.configuration.locales.get(0)
    } catch (e: Exception) {
        Locale.ENGLISH
    }

    /** ISO 4217 code of the country's currency ("sg" gives "SGD"), null for an unknown country. */
    @JvmStatic
    fun getCurrency(context: Context, countryCode: String?): String? = currencyOf(countryCode)?.currencyCode

    private fun currencyOf(countryCode: String?): Currency? = try {
        countryCode?.takeIf { it.isNotBlank() }?.let { Currency.getInstance(Locale("", it.uppercase(Locale.ROOT))) }
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * The price in the country's currency, written for the app's locale ("S$12.50"). Without a
     * known currency the amount alone is written with two decimals.
     */
    @JvmStatic
    fun formatPrice(context: Context, price: Double, countryCode: String?): String {
        val currency = currencyOf(countryCode)
        val format = if (currency != null) {
            NumberFormat.getCurrencyInstance(locale(context)).apply { this.currency = currency }
        } else {
            NumberFormat.getNumberInstance(locale(context)).apply {
                minimumFractionDigits = 2
                maximumFractionDigits = 2
            }
        }
        return format.format(price)
    }

    /** A price filter bound written with exactly [decimals] decimals, without a currency. */
    @JvmStatic
    fun formatFilterPrice(context: Context, price: Number, decimals: Int): String =
        NumberFormat.getNumberInstance(locale(context)).apply {
            minimumFractionDigits = decimals
            maximumFractionDigits = decimals
        }.format(price.toDouble())

    /** A waitlist place written as a number in the default locale's digits. */
    @JvmStatic
    fun getSpotText(spots: Int): String = NumberFormat.getIntegerInstance().format(spots)

    /** Sets [what] (a span) over the first occurrence of [part]; nothing when it is absent. */
    @JvmStatic
    fun Spannable.applyHighlight(part: String, what: Any) {
        val start = indexOf(part)
        if (part.isEmpty() || start < 0) return
        setSpan(what, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Makes the first occurrence of [clickableText] in [spannable] a link that runs [onClick], and
     * lets [textView] pass taps on links. Nothing changes when the text is absent.
     */
    @JvmStatic
    fun setClickableSpan(spannable: Spannable, clickableText: String, textView: TextView?, onClick: () -> Unit) {
        val start = spannable.indexOf(clickableText)
        if (clickableText.isEmpty() || start < 0) return
        spannable.setSpan(CallbackClickableSpan(onClick), start, start + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Renders the markup (bold, italics, links) that the text view's current text carries. */
    @JvmStatic
    fun applyTextStyle(textView: TextView) {
        textView.text = HtmlCompat.fromHtml(textView.text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    @JvmStatic
    fun applyTextSize(textView: TextView, sizeSp: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }

    /** Marks the text view as a heading for accessibility services. */
    @JvmStatic
    fun setHeading(textView: TextView) {
        ViewCompat.setAccessibilityHeading(textView, true)
    }

    /** Gives both text views the width of the wider text, so their columns line up. */
    @JvmStatic
    fun matchWidth(first: TextView?, second: TextView?) {
        val views = listOfNotNull(first, second)
        if (views.isEmpty()) return
        val width = views.maxOf {
            ceil(it.paint.measureText(it.text.toString())).toInt() + it.compoundPaddingLeft + it.compoundPaddingRight
        }
        views.forEach { view ->
            view.layoutParams?.let {
                it.width = width
                view.layoutParams = it
            }
        }
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Enables or disables the view and everything inside it. */
    @JvmStatic
    fun enableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) enableView(view.getChildAt(i), enabled)
        }
    }

    /** A null state counts as disabled. */
    @JvmStatic
    fun setEnabled(view: View?, enabled: Boolean?) {
        view?.isEnabled = enabled == true
    }

    /** While any load is pending ([loaderCount] above 0) the view takes no taps. */
    @JvmStatic
    fun setLoading(view: View?, loaderCount: Int?) {
        view?.isClickable = (loaderCount ?: 0) == 0
    }

    /** Lists and scroll views stop glowing or stretching at their ends. */
    @JvmStatic
    fun disableOverscroll(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Keeps the bottom of a scrolling view clear of the keyboard and system bars: the bottom
     * inset becomes its bottom padding, less the bottom navigation bar when the screen has one
     * ([useBottomNavBar]).
     */
    @JvmStatic
    fun configureScrollView(view: ViewGroup, useBottomNavBar: Boolean) {
        ViewCompat.setOnApplyWindowInsetsListener(view, BottomInsetsListener(view, useBottomNavBar))
    }

    /** True when the app shows in dark (night) mode now, by the system or by the user's choice. */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Starts the activity for [intent]. Returns false, and logs, when no app can handle it.
     */
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent): Boolean = try {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        LogManager.warn(TAG, "No activity for ${intent.action} ${intent.data}")
        false
    }

    /**
     * Runs [block] with the activity's fragment manager and returns its result; null, without
     * running it, when the fragment is detached.
     */
    @JvmStatic
    fun <T> withFragmentManager(fragment: Fragment, block: (FragmentManager) -> T): T? =
        fragment.activity?.supportFragmentManager?.let(block)

    /** An alert with the text [messageRes] and an OK button. */
    @JvmStatic
    fun showAlert(activity: Activity, messageRes: Int) {
        AlertDialog.Builder(activity)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** The error's message from the identity provider, or the generic one, in the app's error dialog. */
    @JvmStatic
    fun showAlert(activity: Activity, error: VolleyError) {
        VolleyErrorHandler.handleError(activity, error, null, false, true)
    }

    @JvmStatic
    fun <T : Serializable> getSerializableCompat(bundle: Bundle, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable(key, type)
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable(key)?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
        }

    @JvmStatic
    fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable(key, type)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Parcelable>(key)?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
        }
}
