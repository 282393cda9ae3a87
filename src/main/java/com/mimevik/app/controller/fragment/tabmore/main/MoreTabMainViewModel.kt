/*
 * Backs the More tab screen. It turns the stored user, country code and settings live data into
 * display texts, View visibility ints and one-shot link-opening events. The terms and
 * health-policy links are recomputed whenever the country code or the settings change, and the
 * other links come from app-level setting lookups. A country change raises a shared loader counter
 * and queues a request. The success or error callback then lowers the counter; on success it saves
 * the returned user, clears country data and, inside HomeActivity, reloads the home data.
 * Refer-a-friend state and setting queries are passed through to two helper objects.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import localization.ResourceText
import app.shared.SharedUtils
import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import androidx.fragment.app.FragmentManager
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import androidx.lifecycle.map

/**
 * Holds the request queue so that updateCountry can enqueue the change-country call. Requests are
 * tagged with this view model's name().
 */
class MoreTabMainViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {
    /**
     * Every get*Setting* method below forwards its call unchanged to this helper.
     */
    private val canFetchSettings: CanFetchSettingsImpl = CanFetchSettingsImpl(application, resources)
    /**
     * The source of the referral code, the availability flag and the share message.
     * triggerReferAFriend asks it to build a new link.
     */
    private val canUseReferAFriend : CanUseReferAFriendImpl = CanUseReferAFriendImpl(application, resources)

    /**
     * Refer A Friend Referral Code View. This can be used to display the current referral code.
     */
    fun getReferralCode(): ObservableLiveData<String?> {
        // Passes through the helper's live referral id, which may hold null.
        return canUseReferAFriend.referralId
    }

    /**
     * Refer A Friend availability. Use this to show the feature only if it is enabled.
     */
    fun isReferAFriendAvailable() : ObservableLiveData<Boolean> {
        // Feeds referFriendVisibility below; true maps to VISIBLE and false to GONE.
        return canUseReferAFriend.canReferAFriend
    }


    /**
     * Refer A Friend Referral Event View. Use this to subscribe to the triggered message.
     */
    fun getTriggeredReferAFriendMessage() : ObservableLiveData<String> {
        // Observers of this receive the share message produced after triggerReferAFriend runs.
        return canUseReferAFriend.shareMessage
    }

    /**
     * Trigger the Refer A Friend referral link.
     */
    fun triggerReferAFriend() {
        // Only starts the update; the result arrives through getTriggeredReferAFriendMessage.
        canUseReferAFriend.updateReferralLink()
    }

    /**
     * Live user record from shared storage; it drives the membership flags and the distance unit
     * text.
     */
    private val _user: ObservableLiveData<UserModel?> =
        LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * Live country code. Both link mediators recompute on its changes, and applyCountryUpdate
     * reads its current value.
     */
    private val _countryCode: ObservableLiveData<String?> =
        LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)
    /**
     * Live settings list. Its changes only trigger a recompute of the terms and health links; the
     * list itself is never read here.
     */
    private val _settings: ObservableLiveData<List<SettingModel>?> =
        LiveStorageRegistry.mandatoryDataStorage.getSettingsLiveData(application)

    /**
     * A null user counts as not a member, so the penalty and membership rows are hidden until a
     * user is loaded.
     */
    private val _isMember = _user.map {
        isMemberOf(it)
    }

    /**
     * A counter rather than a flag, so overlapping loads can share it. For example, updateCountry
     * raises 0 to 1 and the response lowers it back to 0. A null value is treated as 0 on every
     * change.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    /**
     * One-shot error event, so a failed country change is delivered once rather than replayed to
     * later observers.
     */
    private val _changeCountryError = SingleLiveEvent<VolleyError>()
    /**
     * Watches two sources. Either change calls the same updater, which reads the country code's
     * current value instead of the emitted one, so both paths produce the same link.
     */
    private val _termsLink = MediatorLiveValue<String>().apply {
        observeSource(_countryCode) { s ->
            termsCountryChanged(resources, this@MoreTabMainViewModel, this, application, s)
        }
        observeSource(_settings) { s ->
            termsSettingsChanged(resources, this@MoreTabMainViewModel, this, application, s)
        }
    }

    /**
     * Built the same way as _termsLink, but it uses SettingManager.getHealthPolicyLink.
     */
    private val _healthPolicy = MediatorLiveValue<String>().apply {
        observeSource(_countryCode) { s ->
            healthPolicyCountryChanged(resources, this@MoreTabMainViewModel, this, application, s)
        }
        observeSource(_settings) { s ->
            healthPolicySettingsChanged(resources, this@MoreTabMainViewModel, this, application, s)
        }
    }

    /**
     * These three links come straight from app-level settings and do not depend on the
     * country-code live data.
     */
    private val _privacyPolicyLink = getLiveStringSettingWithApp(SettingManager.SETTINGS.POLICY_LINK)
    private val _faqLink = getLiveStringSettingWithApp(SettingManager.SETTINGS.FAQS_LINK)
    private val _careersLink = getLiveStringSettingWithApp(SettingManager.SETTINGS.CAREER_LINK)

    /**
     * Starts with no pending link; each click handler below sets whatever link value is current at
     * that moment.
     */
    private val _openLinkEvent = SingleLiveEvent<String>().apply { value = null }
    /**
     * Exposed through casts, so callers see the same object under a read-only or event type.
     */
    val openLinkEvent = _openLinkEvent as (SingleLiveEvent<String>)
    val showLoader = _showLoader as (ObservableLiveData<Int>)

    /**
     * Observers receive a VolleyError only when the country-change request fails.
     */
    val changeCountryError =  _changeCountryError as (ObservableLiveData<VolleyError>)
    /**
     * Recomputed on every user change; a null user or any unit other than "miles" shows
     * kilometers.
     */
    val currentDistanceUnitText = _user.map {
        distanceUnitText(resources, it)
    }
    /**
     * An unrecognised or null code falls back to the localized "unknown" text.
     */
    val currentCountryText = _countryCode.map {
        countryTextFor(application, resources, it)
    }
    val penaltyVisibility = _isMember.map {
        penaltyVisibilityOf(it)
    }

    val membershipVisibility = _isMember.map {
        membershipVisibilityOf(it)
    }

    /**
     * Maps the helper's availability flag, so this row follows the refer-a-friend feature state.
     */
    val referFriendVisibility = isReferAFriendAvailable().map {
        referFriendVisibilityOf(it)
    }

    /**
     * The terms row shows only while the mediator holds a non-blank link.
     */
    val tAndcsVisibility = _termsLink.map {
        termsVisibilityOf(it)
    }

    val privacyPolicyVisibility = _privacyPolicyLink.map {
        privacyPolicyVisibilityOf(it)
    }

    val healthPolicyVisibility = _healthPolicy.map {
        healthPolicyVisibilityOf(it)
    }

    val faqVisibility = _faqLink.map {
        faqVisibilityOf(it)
    }

    val careersVisibility = _careersLink.map {
        careersVisibilityOf(it)
    }

    /**
     * Copies the mediator's current value into the one-shot event; if no link has been computed
     * yet, the emitted value is null.
     */
    fun onClickTAndcsEvent() {
        _openLinkEvent.value = _termsLink.value
    }

    fun onClickPrivacyPolicyEvent() {
        _openLinkEvent.value = _privacyPolicyLink.value
    }

    fun onClickHealthPolicyEvent() {
        _openLinkEvent.value = _healthPolicy.value
    }

    fun onClickFaqEvent() {
        _openLinkEvent.value = _faqLink.value
    }

    fun onClickCareerEvent() {
        _openLinkEvent.value = _careersLink.value
    }

    /**
     * Pass-through accessors: the App variants and the Membership variants each call the
     * same-named method on canFetchSettings.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean {
        return canFetchSettings.getBooleanSettingWithApp(setting)
    }

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int {
        return canFetchSettings.getIntSettingWithApp(setting)
    }

    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String? {
        return canFetchSettings.getStringSettingWithApp(setting)
    }

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean {
        return canFetchSettings.getBooleanSettingWithMembership(setting)
    }

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String? {
        return canFetchSettings.getStringSettingWithMembership(setting)
    }

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int {
        return canFetchSettings.getIntSettingWithMembership(setting)
    }

    /**
     * The Live variants return observable values; _privacyPolicyLink, _faqLink and _careersLink
     * are built from the string version.
     */
    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> {
        return canFetchSettings.getLiveBooleanSettingWithApp(setting)
    }

    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Int> {
        return canFetchSettings.getLiveIntSettingWithApp(setting)
    }

    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<String> {
        return canFetchSettings.getLiveStringSettingWithApp(setting)
    }

    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> {
        return canFetchSettings.getLiveBooleanSettingWithMembership(setting)
    }

    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<String> {
        return canFetchSettings.getLiveStringSettingWithMembership(setting)
    }

    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Int> {
        return canFetchSettings.getLiveIntSettingWithMembership(setting)
    }

    companion object {
        /**
         * Null-safe check: the result is true only when a user exists and its isMember is true.
         */
        private fun isMemberOf(user: UserModel?): Boolean {
            return user != null && user.isMember
        }

        /**
         * Safe call on a null string yields null, which falls to the else branch. So null, "" and
         * "   " give GONE, and any non-blank string gives VISIBLE.
         */
        private fun termsVisibilityOf(it: String?): Int {
            return when (it?.isNotBlank()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        private fun privacyPolicyVisibilityOf(it: String?): Int {
            return when (it?.isNotBlank()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        private fun healthPolicyVisibilityOf(it: String?): Int {
            return when (it?.isNotBlank()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        private fun faqVisibilityOf(it: String?): Int {
            return when (it?.isNotBlank()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        fun careersVisibilityOf(it: String?): Int {
            return when (it?.isNotBlank()) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        /**
         * Penalty and membership rows share the same rule: members see both, non-members see
         * neither.
         */
        private fun penaltyVisibilityOf(isMember: Boolean): Int {
            return if (isMember) View.VISIBLE else View.GONE
        }

        private fun membershipVisibilityOf(isMember: Boolean): Int {
            return if (isMember) View.VISIBLE else View.GONE
        }

        private fun referFriendVisibilityOf(isReferFriendAvailable: Boolean): Int {
            return when (isReferFriendAvailable) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        /**
         * The code is resolved to a country name first, then passed through
         * ResourceText.resolveText. For example, a code with no match gives R.string.unknown
         * before resolution.
         */
        private fun countryTextFor(
            application: Application,
            resources: Resources,
            it: String?
        ) : String {
            val currentCountry = application.countryFromCode(it)?.name ?: application.getString(R.string.unknown)
            return ResourceText.resolveText(resources, currentCountry)
        }

        /**
         * Exact, case-sensitive match on "miles"; "Miles" or a null user both return the
         * kilometers string.
         */
        private fun distanceUnitText(resources: Resources, user: UserModel?): String {
            if (user?.measurementUnit == "miles") {
                return resources.getString(R.string.miles)
            }

            return resources.getString(R.string.kilometers)
        }

        /**
         * The emitted country code is ignored; updateTermsLink reads the live value directly.
         */
        private fun termsCountryChanged(
            resources: Resources,
            viewModel: MoreTabMainViewModel,
            mediator: MediatorLiveValue<String>,
            application: Application,
            it: String?
        ) {
            updateTermsLink(resources, viewModel, mediator, application)
        }

        /**
         * The settings list argument is unused; the change only signals that the link must be
         * recomputed.
         */
        private fun termsSettingsChanged(
            resources: Resources,
            viewModel: MoreTabMainViewModel,
            mediator: MediatorLiveValue<String>,
            application: Application,
            it: List<SettingModel>?
        ) {
            updateTermsLink(resources, viewModel, mediator, application)
        }

        /**
         * Combines the brand string resource with the current country code, so a settings change
         * and a country change both yield a link for the current country.
         */
        private fun updateTermsLink(
            resources: Resources,
            viewModel: MoreTabMainViewModel,
            mediator: MediatorLiveValue<String>,
            application: Application
        ) {
            val brand = resources.getString(R.string.brand)
            mediator.value =
                SettingManager.getTermsLink(application, brand, viewModel._countryCode.currentValue())
        }

        /**
         * Like termsSettingsChanged, the argument only triggers a recompute.
         */
        private fun healthPolicySettingsChanged(
            resources: Resources,
            viewModel: MoreTabMainViewModel,
            mediator: MediatorLiveValue<String>,
            application: Application,
            it: List<SettingModel>?
        ) {
            updateHealthPolicy(resources, viewModel, mediator, application)
        }

        private fun healthPolicyCountryChanged(
            resources: Resources,
            viewModel: MoreTabMainViewModel,
            mediator: MediatorLiveValue<String>,
            application: Application,
            it: String?
        ) {
            updateHealthPolicy(resources, viewModel, mediator, application)
        }

        /**
         * Same inputs as updateTermsLink, but it asks SettingManager for the health policy link.
         */
        private fun updateHealthPolicy(
            resources: Resources,
            viewModel: MoreTabMainViewModel,
            mediator: MediatorLiveValue<String>,
            application: Application
        ) {
            val brand = resources.getString(R.string.brand)
            mediator.value = SettingManager.getHealthPolicyLink(
                application,
                brand,
                viewModel._countryCode.currentValue()
            )
        }

        /**
         * Is called when the country was updated. It saves the returned user and its
         * country code to the local storage and refreshes the home screen.
         */
        private fun applyCountryUpdate(
            viewModel: MoreTabMainViewModel,
            activity: Activity,
            selectedCountryCode: String,
            apiResponse: ApiResponse<*>
        ) {
            // Only the second component of the response is used, as the returned user.
            val (_, result) = apiResponse
            // A null result is allowed; it skips every step below except lowering the loader.
            val user = result as UserModel?
            viewModel._showLoader.value = (viewModel._showLoader.value ?: 0) - 1
            // With no user returned, nothing is saved and no error event is raised; only the
            // counter goes down.
            if (user != null) {
                val bundle = Bundle()
                // Read before the new code is saved below. If it is null, the bundle is sent
                // without a source entry. For example, current "AU" and selected "NZ" give source
                // "AU_to_NZ".
                val currentCountryCode = viewModel._countryCode.currentValue()
                currentCountryCode?.let { current ->
                    bundle.putString(
                        "source", "${current}_to_${selectedCountryCode}")
                }

                m2.h0(
                    activity,
                    "app_event_change_country",
                    bundle
                )

                // The user and its country code are stored under the keys "user" and
                // "country_code" before the stale country data is cleared.
                SharedUtils.saveValue(activity, user, "user")
                SharedUtils.saveValue(activity, user.countryCode, "country_code")

                /*
                 * Clear the old Country Data.
                 */
                CountryDataStorage.clearCountryData(activity)

                // Any activity that is not a HomeActivity stops after the saves and the clear, and
                // gets no reload.
                val homeActivity = (activity as? HomeActivity)

                if (null != homeActivity) {
                    // Reloads the user with empty callbacks, so its result is not handled here.
                    homeActivity.loadUserUpdate(null, {}, { })
                    val mFragmentManager: FragmentManager = homeActivity.getSupportFragmentManager()
                    // History is cleared before the More tab is selected, so the tab stack
                    // restarts from the More tab.
                    homeActivity.historyManager.clearHistory(mFragmentManager)
                    homeActivity.selectTab(FragmentHistoryManagerWithHomeTabs.Tab.MORE, true)
                    (activity as ParentAppCompatActivity).refreshCountryDependantData(null)
                    // Passes this view model's loader counter to the reload, with Int.MAX_VALUE as
                    // the retry count.
                    homeActivity.loadDataWithLoaderRetries(viewModel._showLoader, {}, Int.MAX_VALUE) // the new country's settings
                    homeActivity.loadBookingData(null, {}, { })
                    // Runs last, after the reloads have been started, so the terms check happens
                    // with the new country in place.
                    homeActivity.checkNewTermsAndConditions { }
                }
            }
        }

        /**
         * Is called when error has occurred during the country update process.
         * It updates the UI and notifies user about the error.
         */
        @JvmStatic
        fun applyCountryUpdateError(
            viewModel: MoreTabMainViewModel,
            error: VolleyError
        ) {
            // Balances the increment made in updateCountry, so the loader drops even when the
            // request fails.
            viewModel._showLoader.value = (viewModel._showLoader.value ?: 0) - 1

            // Set after the counter update, so observers see the loader lowered when they receive
            // the error.
            viewModel._changeCountryError.value = error
        }
    }

    /**
     * Is called when user selects new country during the country picking process.
     * It sends the selected country code to the server to update the user's country.
     */
    fun updateCountry(activity: Activity, countryCode: String) {
        // show loader
        _showLoader.value = (_showLoader.value ?: 0) + 1

        // add request to queue
        requestQueue.add(
            WebServiceManager.getApis().getUserApi().changeCountry(
                activity,
                countryCode,
                { response: ApiResponse<UserModel> -> applyCountryUpdate(this, activity, countryCode, response) },
                { error -> applyCountryUpdateError(this, error) }
            ).apply { tag = this@MoreTabMainViewModel.name() }
        )
    }
}
