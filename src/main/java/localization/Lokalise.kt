package localization

import android.content.res.Resources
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
