package localization

import android.content.res.Resources
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.mimevik.app.fitnessfirst.R

/**
 * The translated text whose key is [key] (keys built at run time, such as "<name>_<brand>"),
 * formatted with [formatArgs] when given; null when the app has no text under that key. The texts
 * are the app's string resources, which the Lokalise stand-in serves.
 */
fun Resources.lokalise(key: String, formatArgs: Array<out Any?>? = null): String? {
    val id = getIdentifier(key, "string", getResourcePackageName(R.string.brand))
    if (id == 0) return null
    return if (formatArgs.isNullOrEmpty()) getString(id) else getString(id, *formatArgs)
}

/** The translated text under [key], or [default] when the app has none. */
fun Resources.lokaliseOrDefault(key: String, default: String): String = lokalise(key) ?: default

/**
 * A text from the backend (a challenge name, a country) that may be the key of one of the app's
 * texts: the translation when it is, the text itself when it is not.
 */
fun Resources.lokaliseText(text: String): String = lokalise(text) ?: text

/** lokaliseText with the markup in the text (bold, links) rendered. */
fun Resources.lokaliseSpanned(text: String): Spanned = HtmlCompat.fromHtml(lokaliseText(text), HtmlCompat.FROM_HTML_MODE_LEGACY)
