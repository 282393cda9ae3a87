package persistence

import android.content.Context
import com.mimevik.app.util.storage.PreferencesStorage
import java.lang.reflect.Type

/** Reads and writes the app's stored values (PreferencesStorage on the "saveData" preferences). */
object ValueStore {
    private fun storage(context: Context) = PreferencesStorage(
        context.applicationContext.getSharedPreferences(PreferencesStorage.PREFERENCES_NAME, Context.MODE_PRIVATE)
    )

    @JvmStatic
    fun store(context: Context, value: Any?, key: String) = storage(context).write(key, value)

    @JvmStatic
    fun read(context: Context, key: String, type: Type): Any? = storage(context).read(key, type)
}
