/*
 * Backs the VOD upgrade form. It builds up to two priced offers from a JSON pricing config for the
 * user held by the parent view model, and exposes the terms text and link through
 * TermsBundleMapper. It also tracks the terms checkbox and the chosen offer. The submit flag is
 * recomputed whenever the checkbox, the selection, phone validity or email validity changes.
 * submitRequest turns the chosen offer into a text message, sends it as a ticket through the
 * Volley queue, and reports the loader, the thanks screen or the error through the parent's
 * fields.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.mimevik.app.ApplicationClass
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.VODOfferViewModel
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken
import core.shared.common.config.Links
import core.shared.common.main.helpers.text.currency.formatCurrency
import core.shared.common.network.AppComponent
import core.shared.common.util.SettingsStore
import d.r.a.d_2
import d.r.a.f
import d.r.a.g

class UpgradeFormVODViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : ParentUpgradeFormViewModel(application, requestQueue, r) {
    //region Tandcs checkbox value
    private val _tandcs = g<Boolean>().apply { k(false) }
    /**
     * Written by onOptionSelected and by vodOffers each time offers are rebuilt; while it is null,
     * submit is disabled and submitRequest returns without sending.
     */
    private val _virtualStudioSelection = g<VODOfferViewModel?>().apply { k(null) }
    /**
     * Recomputed from _user by Transformations.map, with a side effect of resetting the selection
     * to the pre-selected offer. A null user or pricing JSON that parses to null yields an empty
     * list and leaves the selection untouched.
     */
    val vodOffers: LiveData<List<VODOfferViewModel>> = Transformations.map(_user) { model ->
        var offers = emptyList<VODOfferViewModel>()
        if (model != null) {
            val membership = model.membership
            val brandCode = membership?.brandCode ?: r.getString(R.string.brand)
            val countryCode = membership?.countryCode ?: storedCountryCode(application)
            val pricingJson = Links.getValue(application, Links.VOD_OFFERS, brandCode, countryCode, null)
            val pricing = SettingsStore.fromJson(
                pricingJson,
                object : TypeToken<VODOfferViewModel.VODPricingModel>() {}.type
            ) as VODOfferViewModel.VODPricingModel?
            if (pricing != null) {
                // getIdentifier returns 0 for a missing brandname_<brandCode> string, so the
                // generic brand name is used instead.
                val brandNameId = r.getIdentifier("brandname_$brandCode", "string", application.packageName)
                    .takeIf { it > 0 } ?: R.string.brandname
                val brandName = r.getString(brandNameId)

                // Negative prices mean the offer isn't available
                val proPlusPrice = if (model.hasFullAccess) pricing.fullAccessProPlusPrice else pricing.limitedAccessProPlusPrice
                // A price of 0 passes the >= 0.0 check and is offered; -1 yields a null offer,
                // which listOfNotNull drops.
                val proPlusOffer = proPlusPrice?.takeIf { it.toDouble() >= 0.0 }?.let { price ->
                    val imageId = r.getIdentifier("vod_offer_pro_plus_img_$brandCode", "drawable", application.packageName)
                        .takeIf { it > 0 } ?: R.drawable.vod_offer_pro_plus_img_ff
                    val titleId = r.getIdentifier("upgrade_form_vod_offer_pro_plus_title_$countryCode", "string", application.packageName)
                        .takeIf { it > 0 } ?: R.string.upgrade_form_vod_offer_pro_plus_title
                    val title = r.getString(titleId)
                    val formattedPrice = application.formatCurrency(price.toDouble(), countryCode)
                    val subtitle = r.getString(R.string.upgrade_form_vod_offer_pro_plus_subtitle, brandName)
                    val recurrency = r.getString(R.string.upgrade_form_vod_offer_recurrency)
                    // The pro plus offer, when present, is always the pre-selected one.
                    VODOfferViewModel(title, formattedPrice, recurrency, subtitle, true, imageId)
                }

                val proPrice = if (model.hasFullAccess) pricing.fullAccessProPrice else pricing.limitedAccessProPrice
                val proOffer = proPrice?.takeIf { it.toDouble() >= 0.0 }?.let { price ->
                    val imageId = r.getIdentifier("vod_offer_pro_img_$brandCode", "drawable", application.packageName)
                        .takeIf { it > 0 } ?: R.drawable.vod_offer_pro_img_ff
                    val titleId = r.getIdentifier("upgrade_form_vod_offer_pro_title_$countryCode", "string", application.packageName)
                        .takeIf { it > 0 } ?: R.string.upgrade_form_vod_offer_pro_title
                    val title = r.getString(titleId)
                    val formattedPrice = application.formatCurrency(price.toDouble(), countryCode)
                    val subtitle = r.getString(R.string.upgrade_form_vod_offer_pro_subtitle, brandName)
                    val recurrency = r.getString(R.string.upgrade_form_vod_offer_recurrency)
                    // Pre-selected only when there is no pro plus offer
                    VODOfferViewModel(title, formattedPrice, recurrency, subtitle, proPlusOffer == null, imageId)
                }

                // Pro plus is listed first; e.g. with both prices valid the list is [pro plus
                // (selected), pro], and with only pro it is [pro (selected)], so firstOrNull finds
                // the selected offer in either case.
                offers = listOfNotNull(proPlusOffer, proOffer)
                _virtualStudioSelection.k(offers.firstOrNull { it.selected })
            }
        }
        offers
    }
    val tAndCBundle: LiveData<Pair<String, String?>?> = Transformations.map(_user, TermsBundleMapper(r, application))
    override val pageTitle = R.string.upgrade_form_vod_page_title
    /**
     * Assigned at the end of init, once all four sources are wired to the calculator.
     */
    override val btnSubmitEnabled: d_2<Boolean>

    fun onOptionSelected(selection: VODOfferViewModel) {
        _virtualStudioSelection.k(selection)
    }

    fun onTancCsChanges(accepted: Boolean) {
        _tandcs.k(accepted)
    }

    override fun submitRequest(userId: Int?) {
        // Re-checks the same conditions as the button, so a call with the form incomplete sends
        // nothing.
        if (!btnSubmitEnabled.d())
            return

        val app = getApplication<ApplicationClass>()
        // Blank phone or email ends the call silently; the phone number is passed to createTicket
        // as its token argument.
        val token = _personalPhoneNumber.d().takeIf { it.isNotBlank() } ?: return
        val email = _email.d().takeIf { it.isNotBlank() } ?: return
        val userVal = _user.d()
        val brandCode = userVal?.membership?.brandCode ?: r.getString(R.string.brand)
        val countryCode = userVal?.membership?.countryCode ?: storedCountryCode(app)

        // Stays at its initial value when the country can't be resolved or Currency.getInstance
        // throws, e.g. for a locale without a supported country; the ticket is still sent.
        var currencyCode = ""
        try {
            (countryCode ?: storedCountryCode(app))?.let {
                val country = countryFromCode(app, it)
                country?.run{
                    currencyCode = java.util.Currency.getInstance(java.util.Locale(country.locale ?: "", country.code ?: "")).currencyCode
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }

        val selected = _virtualStudioSelection.d()
        // The message lists the offer's fields one per line, separated by CRLF; with no offer
        // selected the method returns before showing the loader.
        val message = if (selected != null) {
            StringBuilder("Virtual Studio Upgrade Request")
                .append("\r\n- ***Title:*** ").append(selected.title)
                .append("\r\n- ***Description:*** ").append(selected.subtitle)
                .append("\r\n- ***Price:*** ").append(selected.price)
                .append("\r\n- ***Currency:*** ").append(currencyCode)
                .append("\r\n- ***Country Code:*** ").append(countryCode)
                .append("\r\n- ***Brand Code:*** ").append(brandCode)
                .append("\r\n- ***Terms and conditions accepted:*** ").append(_tandcs.d())
                .append("\r\n- ***Terms and conditions message:*** ").append(tAndCBundle.value?.first)
                .toString()
        } else return
        // The loader is shown only once the request is certain to be sent, and both the success
        // and error listeners hide it.
        showLoader.k(true)
        val request = AppComponent.getInstance().ticketApi().createTicket(getApplication<ApplicationClass>(), token, email, message, "phone", userId, Response.Listener<ApiResponse> {
            showLoader.k(false)
            _navigateToThanksScreen.k(true)
        }, Response.ErrorListener { error ->
            submitRequestError.k(error)
            showLoader.k(false)
        })
        // Tagging by class name lets the queue cancel pending ticket requests with cancelAll and
        // that same tag.
        request.setTag(request.javaClass.simpleName)
        requestQueue.add(request)
    }

    /**
     * Recomputes the submit flag from the current values of all four sources rather than from the
     * one that changed; e.g. terms accepted, an offer selected and a valid phone but an invalid
     * email gives false.
     */
    private class SubmitEnabledCalculator(private val result: f<Boolean>, private val viewModel: UpgradeFormVODViewModel) {
        operator fun invoke() {
            val enabled = viewModel._tandcs.d()
                    && viewModel._virtualStudioSelection.d() != null
                    && viewModel._personalPhoneNumberValidity.d()
                    && viewModel._emailValidity.d()
            result.k(enabled)
        }
    }

    private class SelectionObserver(private val calculator: SubmitEnabledCalculator): Observer<VODOfferViewModel?> {
        override fun onChanged(model: VODOfferViewModel?) {
            calculator()
        }
    }

    private class ValidityObserver(private val index: Int, private val calculator: SubmitEnabledCalculator): Observer<Boolean> {
        /**
         * Ignores the new value and the index and recomputes from all four sources.
         */
        override fun onChanged(valid: Boolean?) { //Each different observer just needs to invoke the calculator
            calculator()
        }
    }

    /**
     * Registers each source with submitEnabled, so a change in any one of them runs the shared
     * calculator.
     */
    init {
        //Submit button validity
        //Every time any field valid status changes re submission button enabled status will be recalculated
        val submitEnabled = f<Boolean>()
        val calculator = SubmitEnabledCalculator(submitEnabled, this)
        submitEnabled.k.m(_tandcs, ValidityObserver(0, calculator))
        submitEnabled.k.m(_virtualStudioSelection, SelectionObserver(calculator))
        submitEnabled.k.m(_personalPhoneNumberValidity, ValidityObserver(1, calculator))
        submitEnabled.k.m(_emailValidity, ValidityObserver(2, calculator))
        btnSubmitEnabled = submitEnabled
    }
}
