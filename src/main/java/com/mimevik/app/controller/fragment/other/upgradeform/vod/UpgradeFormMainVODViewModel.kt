/*
 * Builds the virtual studio upgrade offers and the terms message from the stored user and the
 * VOD_OFFERS setting, and tracks which offer is chosen and whether the terms are accepted. The
 * chosen offer is shared state: computing vodOffers writes a default choice, and onOptionSelected
 * replaces it. The submit button is enabled only while terms, choice, phone validity and email
 * validity all hold. submitRequest turns the choice into a plain text message and queues it with
 * the support API. The callbacks then lower the loader count and either request navigation to the
 * thanks screen or expose the error.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import localization.ResourceText
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import androidx.core.view.m2
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.other.upgradeform.ParentUpgradeFormViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.viewModel.VODOfferViewModel
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.google.gson.reflect.TypeToken
import app.shared.SharedUtils

class UpgradeFormMainVODViewModel(
	// Shared App Objects
	application: Application,
	// Async
	requestQueue: RequestQueue,
	// Android
	resources: Resources
) : ParentUpgradeFormViewModel(application, requestQueue, resources) {

	/**
	 * Shared source for vodOffers, tAndCBundle and submitRequest; a stored value that is not a
	 * UserModel gives no offers and a null terms pair.
	 */
	private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
	/**
	 * Starts false, so submit stays disabled until the terms are accepted; update() reads it with
	 * !!.
	 */
	private val _tandcs = MutableLiveValue<Boolean>().apply { value = false }
	/**
	 * Null until offers are computed or an option is picked; a null value keeps submit disabled.
	 */
	private val _virtualStudioSelection = MutableLiveValue<VODOfferViewModel?>().apply { value = null }

	/**
	 * Empty when there is no user or the setting cannot be turned into a pricing model; otherwise
	 * holds at most two offers.
	 */
	val vodOffers: LiveData<List<VODOfferViewModel>> = SharedUtils.map(_user) { stored ->
		val user = stored as? UserModel ?: return@map emptyList()

		val membership = user.membership
		// Brand falls back to R.string.brand and country to the stored code; tAndCBundle and
		// submitRequest use the same fallbacks, so all three agree.
		val brandCode = membership?.brandCode ?: resources.getString(R.string.brand)
		val countryCode = membership?.countryCode ?: UserStorage.loadCountryCode(application)

		val settingString = SettingManager.getSetting(application, SettingManager.SETTINGS.VOD_OFFERS, brandCode, countryCode, null)
		// The setting string is parsed as VODPricingModel; a null result ends with an empty list.
		val settingValue = DeserializerImpl.fromJson(settingString, object : TypeToken<VODOfferViewModel.VODPricingModel>() {}.type) as VODOfferViewModel.VODPricingModel?
			?: return@map emptyList()

		// Looks up "brandname_" plus the brand code, passing R.string.brandname as the default.
		val brandName = resources.getString(R.string.brandname).let { default ->
			ResourceText.getStringByName(resources, "brandname_$brandCode", default)
		}

		// The price depends on hasFullAccess; a null price or one below zero, e.g. -1, drops the
		// pro plus offer.
		val proPlusOffer = (if (user.hasFullAccess) settingValue.fullAccessProPlusPrice else settingValue.limitedAccessProPlusPrice)?.takeIf { it.toDouble() >= 0.0 }?.let {
			// The image is the brand's drawable when getIdentifier finds one (id above 0), else
			// the default pro plus image.
			VODOfferViewModel(
				title = ResourceText.getStringByName(resources, "upgrade_form_vod_offer_pro_plus_title_$countryCode", resources.getString(R.string.upgrade_form_vod_offer_pro_plus_title)),
				price = AppUtils.formatPrice(application, it.toDouble(), countryCode),
				recurrency = resources.getString(R.string.upgrade_form_vod_offer_recurrency),
				subtitle = resources.getString(R.string.upgrade_form_vod_offer_pro_plus_subtitle, brandName),
				selected = true,
				imageId = resources.getIdentifier("vod_offer_pro_plus_img_$brandCode", "drawable", application.packageName).takeIf { it > 0 } ?: R.drawable.vod_offer_pro_plus_img_ff
			)
		}
		// Same rules as pro plus, but preselected only when pro plus was dropped, so at most one
		// offer starts selected.
		val proOffer = (if (user.hasFullAccess) settingValue.fullAccessProPrice else settingValue.limitedAccessProPrice)?.takeIf { it.toDouble() >= 0.0 }?.let {
			VODOfferViewModel(
				title = ResourceText.getStringByName(resources, "upgrade_form_vod_offer_pro_title_$countryCode", resources.getString(R.string.upgrade_form_vod_offer_pro_title)),
				price = AppUtils.formatPrice(application, it.toDouble(), countryCode),
				recurrency = resources.getString(R.string.upgrade_form_vod_offer_recurrency),
				subtitle = resources.getString(R.string.upgrade_form_vod_offer_pro_subtitle, brandName),
				// Preselected only when there is no pro plus offer
				selected = proPlusOffer == null,
				imageId = resources.getIdentifier("vod_offer_pro_img_$brandCode", "drawable", application.packageName).takeIf { it > 0 } ?: R.drawable.vod_offer_pro_img_ff
			)
		}

		// Pro plus comes first; every recomputation resets the choice to the preselected offer, or
		// to null when the list is empty.
		listOfNotNull(proPlusOffer, proOffer).also {
			_virtualStudioSelection.value = it.firstOrNull { it.selected }
		}
	}

	/**
	 * Pair of terms message and terms link, or null without a user; e.g. full access in country
	 * "de" tries "upgrade_form_vod_terms_message_full_access_de". A missing link becomes an empty
	 * string.
	 */
	val tAndCBundle: LiveData<Pair<String, String>?> = SharedUtils.map(_user) { stored ->
		val user = stored as? UserModel ?: return@map null

		val membership = user.membership
		val brandCode = membership?.brandCode ?: resources.getString(R.string.brand)
		val countryCode = membership?.countryCode ?: UserStorage.loadCountryCode(application)

		val prefix = "upgrade_form_vod_terms_message"
		val access = if (user.hasFullAccess) "full" else "limited"

		val text = ResourceText.getStringByName(resources, "${prefix}_${access}_access_$countryCode", resources.getString(if (user.hasFullAccess) R.string.upgrade_form_vod_terms_message_full_access else R.string.upgrade_form_vod_terms_message_limited_access))
		val url = SettingManager.getTermsLink(application, brandCode, countryCode).orEmpty()
		return@map text to url
	}

	override val pageTitle = resources.getString(R.string.upgrade_form_vod_page_title)

	// The text named by key (a brand or country variant), else the default
	private fun textOr(resources: Resources, key: String, default: String): String =
		resources.getIdentifier(key, "string", getApplication<Application>().packageName)
			.takeIf { it != 0 }
			?.let { resources.getString(it) }
			?: default

	/**
	 * Recomputed whenever any of the four sources changes; true only when all four are true.
	 */
	override val btnSubmitEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
		fun update() {
			value = _tandcs.value!!
				&& _virtualStudioSelection.value != null
				&& _personalPhoneNumberValidity.value as Boolean
				&& _emailValidity.value as Boolean
		}
		addSource(_tandcs) { update() }
		addSource(_virtualStudioSelection) { update() }
		addSource(_personalPhoneNumberValidity) { update() }
		addSource(_emailValidity) { update() }
	}

	/**
	 * Replaces the default choice, which btnSubmitEnabled observes.
	 */
	fun onOptionSelected(selection: VODOfferViewModel) {
		_virtualStudioSelection.value = selection
		val application = getApplication<ApplicationClass>()
		m2.h0(application, "app_event_select_vod_option", Bundle().apply { putString("vod_option", selection.title) })
	}

	fun onTancCsChanges(newValue: Boolean) {
		_tandcs.value = newValue
	}

	/**
	 * Sends nothing when submit is disabled, the phone or email is blank, or no offer is chosen. A
	 * missing user still sends, with the fallback brand and country.
	 */
	override fun submitRequest(classId: Int?) {

		// Rechecks the button's condition, so a call while disabled does nothing.
		if (!this.btnSubmitEnabled.value!!) return

		val appContext = getApplication<ApplicationClass>()

		// A null or blank value returns before the loader count changes.
		val phoneNumber = _personalPhoneNumber.value?.takeIf { it.isNotBlank() } ?: return
		val email = _email.value?.takeIf { it.isNotBlank() } ?: return

		val user = _user.value as? UserModel
		val membership = user?.membership
		val brandCode = membership?.brandCode ?: resources.getString(R.string.brand)
		val countryCode = membership?.countryCode ?: UserStorage.loadCountryCode(appContext)
		val currencyLocale = AppUtils.getCurrency(appContext, countryCode)

		_virtualStudioSelection.value?.let {
			val vodTitle = it.title
			val vodDescription = it.subtitle
			val vodStringPrice = it.price
			val tandcs = _tandcs.value
			// The first item of the terms pair is the message text shown to the user.
			val tandcsValue = tAndCBundle.value?.first

			((("Virtual Studio Upgrade Request" +
					"\r\n- ***Title:*** $vodTitle") +
					"\r\n- ***Description:*** $vodDescription") +
					"\r\n- ***Price:*** $vodStringPrice" + "" +
					"\r\n- ***Currency:*** $currencyLocale" +
					"\r\n- ***Country Code:*** $countryCode" +
					"\r\n- ***Brand Code:*** $brandCode" +
					"\r\n- ***Terms and conditions accepted:*** $tandcs"
					+ "\r\n- ***Terms and conditions message:*** $tandcsValue"

			).let { text ->
				_showLoader.value = (_showLoader.value as Int) + 1
				// The loader count is raised before queuing, and each callback lowers it once, so
				// it returns to its earlier value however the request ends.
				val queue = requestQueue
				val request = WebServiceManager.getApis().getSupportApi().submitVodRequest(
					context = appContext,
					phoneNumber = phoneNumber,
					email = email,
					text = text,
					contactMethod = "phone",
					classId = classId,
					onSuccess = { response -> onSubmitSuccess(appContext, response) },
					onFail = { error -> onSubmitError(error) }
				)
				// Volley can later cancel requests by this tag.
				request.setTag(name())
				queue.add(request)
			}
		}
	}

	/**
	 * Lowers the loader count and sets the flag that asks for the thanks screen.
	 */
	private fun onSubmitSuccess(context: ApplicationClass, response: ApiResponse<Any>) {
		_showLoader.value = (_showLoader.value as Int) - 1

		m2.h0(context, "support_form_sent", Bundle().apply { putString("target", "VOD") })

		this._navigateToThanksScreen.value = true
	}

	/**
	 * Lowers the loader count and exposes the Volley error.
	 */
	private fun onSubmitError(error: VolleyError) {
		_showLoader.value = (_showLoader.value as Int) - 1
		_submitRequestError.value = error
	}
}
