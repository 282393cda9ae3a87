package androidx.core.view

import android.content.Context
import android.os.Bundle
import com.mimevik.app.manager.LogManager

/**
 * The app's analytics helper: h0 records an event with its parameters, i0 a screen view. Both go
 * to the app log (LogManager) under the "Analytics" tag.
 */
object m2 {

    private const val TAG = "Analytics"

    /**
     * Records the event [name] with the parameters in [params]. A null context still records it.
     */
    @JvmStatic
    fun h0(context: Context?, name: String, params: Bundle?) {
        LogManager.info(TAG, "event $name${describe(params)}")
    }

    /**
     * Records a view of the screen [screenKey]; [screenClass] is the class that shows it, when
     * known.
     */
    @JvmStatic
    fun i0(context: Context?, screenKey: String, screenClass: String?) {
        val params = Bundle().apply {
            putString("screen_name", screenKey)
            if (screenClass != null) putString("screen_class", screenClass)
        }
        h0(context, "screen_view", params)
    }

    private fun describe(params: Bundle?): String {
        if (params == null || params.isEmpty) return ""
        return params.keySet().sorted().joinToString(", ", " {", "}") { key ->
            @Suppress("DEPRECATION")
            "$key=${params.get(key)}"
        }
    }
}
