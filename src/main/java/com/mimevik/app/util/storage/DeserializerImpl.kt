/*
 * Wraps one Gson instance, created on first use, for reading and writing JSON; each direction
 * prints any exception and returns null or an empty string instead of throwing.
 */
package com.mimevik.app.util.storage

import com.google.gson.Gson
import java.lang.reflect.Type

object DeserializerImpl {

    private val gson by lazy { Gson() }

    fun fromJson(json: String, t: Type): Any? {
        try {
            return gson.fromJson(json, t)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun toJson(value: Any?): String {
        try {
            return gson.toJson(value)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }
}
