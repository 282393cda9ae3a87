package com.mimevik.app.ui

import android.content.res.Resources
import com.hbb20.CountryCodePicker
import com.mimevik.app.fitnessfirst.R

/**
 * The texts of the country picker's dialog (title, search hint, no result), from the app's
 * resources instead of the picker's own.
 */
class CountryDialogTextProvider(private val resources: Resources) : CountryCodePicker.CustomDialogTextProvider {

    override fun getCCPDialogTitle(language: CountryCodePicker.Language?, defaultTitle: String?): String =
        resources.getString(R.string.country_dialog_title)

    override fun getCCPDialogSearchHintText(language: CountryCodePicker.Language?, defaultSearchHintText: String?): String =
        resources.getString(R.string.country_dialog_search_hint)

    override fun getCCPDialogNoResultACK(language: CountryCodePicker.Language?, defaultNoResultAck: String?): String =
        resources.getString(R.string.country_dialog_no_result)
}
