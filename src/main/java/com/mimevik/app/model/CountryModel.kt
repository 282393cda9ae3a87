/*
 * Finds the country whose code matches the given code in the list stored under "countries", or
 * returns null if none matches.
 */
package com.mimevik.app.model

import android.content.Context
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

fun Context.countryFromCode(countryCode: String?) : CountryModel? {
    var countries: List<CountryModel>? = null
    try {
        val type = object : TypeToken<MutableList<CountryModel>?>() {}.type
        countries = StorageHolder.loadValue(this, "countries", type) as? List<CountryModel>
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    // Any load exception, or a stored value that is not a List, gives an empty list and so a null
    // result.
    val safeCountries: List<CountryModel> = if (countries != null) {
        countries
    } else {
        emptyList()
    }
    for (tempCountry in safeCountries) {
        val code = tempCountry.code
        // The match is case-sensitive, so "us" does not match "US". A null countryCode never
        // matches.
        if (code != null && code.equals(countryCode, ignoreCase = false)) {
            return tempCountry
        }
    }
    return null
}
