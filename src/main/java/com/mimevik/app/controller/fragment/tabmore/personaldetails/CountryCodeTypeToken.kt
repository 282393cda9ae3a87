/*
 * Gson type token for a String, used for the stored country code.
 */
package com.mimevik.app.controller.fragment.tabmore.personaldetails

import com.google.gson.reflect.TypeToken

class CountryCodeTypeToken: TypeToken<String>()
