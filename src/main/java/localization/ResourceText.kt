package localization

import android.content.res.Resources
import com.mimevik.app.fitnessfirst.R

/**
 * Texts that the backend or the code names by a string resource key (the translation keys of the
 * app's resources). A name that has a string resource gives that text; otherwise the caller's
 * fallback, or the name itself, is shown.
 */
object ResourceText {

    /** The string resource called [name], or null when the app has none. */
    @JvmStatic
    fun getStringByKey(resources: Resources, name: String): String? {
        if (name.isBlank()) return null
        val id = resources.getIdentifier(name, "string", resources.getResourcePackageName(R.string.brand))
        return if (id != 0) resources.getString(id) else null
    }

    /** The string resource called [name], or [fallback] when the app has none. */
    @JvmStatic
    fun getStringByName(resources: Resources, name: String, fallback: String): String =
        getStringByKey(resources, name) ?: fallback

    /** [text] itself when it names no string resource, else that resource's text. */
    @JvmStatic
    fun resolveText(resources: Resources, text: String): String =
        getStringByKey(resources, text) ?: text

    /**
     * The string resource called [key], formatted with [args], or [fallback] when the app has
     * none.
     */
    @JvmStatic
    fun resolveText(resources: Resources, key: String, args: List<Any?>, fallback: String): String {
        val id = if (key.isBlank()) 0
        else resources.getIdentifier(key, "string", resources.getResourcePackageName(R.string.brand))
        return if (id != 0) resources.getString(id, *args.toTypedArray()) else fallback
    }

    /** The text for a country name key, or the name itself; a blank name shows the country code. */
    @JvmStatic
    fun localizedCountryName(resources: Resources, countryName: String, countryCode: String?): String =
        if (countryName.isBlank()) countryCode.orEmpty() else resolveText(resources, countryName)
}

/** [ResourceText.resolveText] for a text that may be a string resource key. */
fun resolveText(resources: Resources, text: String): String = ResourceText.resolveText(resources, text)
