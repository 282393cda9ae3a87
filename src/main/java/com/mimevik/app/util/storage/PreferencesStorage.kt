package com.mimevik.app.util.storage

import android.content.SharedPreferences
import java.lang.reflect.Type

/**
 * The app's persistent key to JSON store: each value is kept as Gson JSON under its key in the
 * "saveData" SharedPreferences. Saving null removes the key.
 */
class PreferencesStorage(private val preferences: SharedPreferences) {

    fun read(key: String, type: Type): Any? =
        preferences.getString(key, null)?.let { DeserializerImpl.fromJson(it, type) }

    fun write(key: String, value: Any?) {
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, DeserializerImpl.toJson(value))
        editor.commit()
    }

    companion object {
        const val PREFERENCES_NAME = "saveData"
    }
}
