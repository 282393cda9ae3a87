/*
 * Shows a bottom sheet where the user picks a country from a spinner and confirms with a continue
 * button, which passes the chosen code to the listener and then dismisses the sheet. A view model
 * scoped to the host activity holds the state. Its nextButtonEnabled drives the button through
 * ChooseCountryObserver, and its countryList fills the adapter and restores the selection through
 * ChooseCountryMultiObserver. Spinner picks flow back into the view model via
 * CountrySpinnerListener.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.app.Application
import android.content.res.Resources
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import extensions.setOnClickAction

import com.mimevik.app.controller.adapter.CountryAdapter
import com.mimevik.app.controller.dialog.BaseBottomSheetDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class ChooseCountryDialog(activity: FragmentActivity, val listener: CountrySelectListener, onDismiss: (() -> Unit)?)
    : BaseBottomSheetDialog(activity, onDismiss ?: {}) {
    private val screen = Analytics.Screen.DIALOG_AUTH_COUNTRY_SELECTION
    val countryAdapter = CountryAdapter()
    var viewModel: AuthChooseCountryDialogViewModel? = null

    init {
        val application: Application? = activity.application
        // Without an application no view model is made, so viewModel stays null and the texts, the
        // button state and the selection callback all fall back to doing nothing.
        if (application != null) {
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val res: Resources = activity.resources
            val factory = LokaliseAwareViewModelFactory(application, requestQueue, res)
            val model = ViewModelProvider(activity, factory).get(AuthChooseCountryDialogViewModel::class.java)
            // Both observers are bound to the activity's lifecycle rather than the dialog's, so
            // they keep receiving updates for as long as the activity is active.
            model.nextButtonEnabled.observe(activity, ChooseCountryObserver(0, this@ChooseCountryDialog))
            model.countryList.observe(activity, ChooseCountryMultiObserver(0, this@ChooseCountryDialog, model))
            viewModel = model
        }

        findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.titleText
        findViewById<AnimatedButton>(R.id.continueButton)?.text = viewModel?.nextButtonText

        findViewById<Spinner>(R.id.countryPicker)?.adapter = countryAdapter
        findViewById<Spinner>(R.id.countryPicker)?.onItemSelectedListener = CountrySpinnerListener(this@ChooseCountryDialog)
        // A null country code skips the listener, but the sheet is still dismissed.
        findViewById<AnimatedButton>(R.id.continueButton)?.setOnClickAction {
            (viewModel?.countryCode?.value as String?)?.let { listener.onCountrySelected(it) }
            dismiss()
        }
    }

    override fun getScreen(): Analytics.Screen = screen
    override fun setContentLayout() = setContentView(R.layout.dialog_choose_country)
    override fun getBehaviorMode(): Int = -1

    //region Interfaces
    fun interface CountrySelectListener { fun onCountrySelected(countryCode: String) }
    //endregion
}
