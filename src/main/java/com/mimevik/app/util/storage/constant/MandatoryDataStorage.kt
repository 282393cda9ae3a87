/*
 * Loads brand, countries, settings and the feature-flag timestamp from StorageHolder. Each reader
 * catches and prints exceptions and returns null, an empty list or 0 instead.
 */
package com.mimevik.app.util.storage.constant

import android.content.Context
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.SettingModel
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

object MandatoryDataStorage {
    fun loadBrand(context: Context?): BrandModel? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "brand", object : TypeToken<BrandModel>() {}.type) as? BrandModel
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    /**
     * Declared nullable but never null. A null context gives an empty list, and the elvis turns a
     * null, mistyped or failed load into one too.
     */
    fun loadCountries(context: Context?): List<CountryModel>? = if (null == context) listOf()
    else {
        try {
            StorageHolder.loadValue(context, "countries", (object :
                TypeToken<List<CountryModel>>() {}).type) as? List<CountryModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    } ?: listOf()

    fun loadSettings(context: Context?): List<SettingModel>? = if (null == context) listOf()
    else {
        try {
            StorageHolder.loadValue(context, "settings", (object :
                TypeToken<List<SettingModel>>() {}).type) as? List<SettingModel>
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    } ?: listOf()

    /** When the feature flags were last updated (split_updated_at), 0 until then. */
    fun splitUpdatedAt(context: Context?): Long = if (null == context) 0L
    else try {
        // Long::class.javaObjectType asks for java.lang.Long, so the stored value decodes as a
        // boxed Long; a non-Long result falls to 0.
        StorageHolder.loadValue(context, "split_updated_at", Long::class.javaObjectType) as? Long ?: 0L
    } catch (ex: Exception) {
        ex.printStackTrace()
        0L
    }
}
