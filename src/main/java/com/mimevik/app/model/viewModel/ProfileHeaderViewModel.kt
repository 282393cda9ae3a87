/*
 * Supplies the data for a home-screen profile header: member name, avatar, membership details,
 * tier progress, toolbar visibilities and a list of header messages. User, settings, country and
 * dismissal flags come in as live data from LiveStorageRegistry and are combined through mapped
 * and mediator live values, so each derived value is rebuilt whenever one of its sources changes.
 * The message list is built from the penalty, membership, country, feature flags and dismissal
 * flags, and getHeaderNotifications builds a parallel list for a React header. loadTier fetches
 * the tier over Volley, using a loader count for requests in flight; errors and clicks leave as
 * single-fire events.
 */
package com.mimevik.app.model.viewModel

import app.shared.SharedUtils
import android.app.AlertDialog
import android.app.Application
import android.content.res.Resources
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.activity.t_2
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.helpers.DateFormatUtils
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckAiaStatus
import com.mimevik.app.controller.viewmodelutil.CountryViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatus
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.controller.viewmodelutil.CanFetchSettings
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.ReactHeaderNotification
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import localization.ResourceText
import com.android.volley.RequestQueue

/**
 * aiaOn, surveyVisible, surveyLink and getIntSettingWithMembership used below are reached through
 * the base class or the three delegated interfaces, each delegate built with the same application
 * and resources.
 */
open class ProfileHeaderViewModel(application: Application, private val requestQueue: RequestQueue, r: Resources) :
    LokaliseAwareAndroidViewModel(application, r),
    CanCheckAiaStatus by CountryViewModel(application, r),
    CanFetchSettings by CanFetchSettingsImpl(application, r),
    CanCheckExperienceSurveyStatus by CanCheckExperienceSurveyStatusImpl(application, r) {
    /**
     * Held only so the UI can read it back through mangeNotificationsDialog; it is set by
     * setManageNotificationsDialog and starts null.
     */
    private var _manageNotificationsDialog: AlertDialog? = null

    private val _settings: ObservableLiveData<List<SettingModel>?> = LiveStorageRegistry.mandatoryDataStorage.settingsField.getLiveData(application)
    private val _tier: ObservableLiveData<GamificationModel?> = LiveStorageRegistry.userStorage.tierField.getLiveData(application)

    private val _hasDismissedQrRelocatedMessage: ObservableLiveData<Boolean> = LiveStorageRegistry.userStorage.hasDismissedQrRelocatedMessageField.getLiveData(application)

    private val _hasDismissedSurveyReminderMessage: ObservableLiveData<Boolean> = LiveStorageRegistry.userStorage.hasDismissedSurveyReminderMessageField.getLiveData(application)

    private val _hasDismissedSingaporeReopeningReminderMessage: ObservableLiveData<Boolean> = LiveStorageRegistry.userStorage.hasDismissedSingaporeReopeningReminderMessageField.getLiveData(application)
    private val _hasDismissedNotificationPermissionMessage: ObservableLiveData<Boolean> = LiveStorageRegistry.userStorage.hasDismissedNotificationPermissionMessageField.getLiveData(application)

    private val _user: ObservableLiveData<UserModel?> = LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * Null whenever the user is null, and many of the mediators below treat a null membership as
     * "nothing to show yet".
     */
    private val _membership: LiveData<MembershipModel?> = SharedUtils.map(_user) { user: UserModel? -> user?.membership }
    private val _countryCode: ObservableLiveData<String?> = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)

    /**
     * A counter, not a flag: each request adds one and each callback takes one away, so
     * overlapping requests keep the loader up until the last one ends.
     */
    private val _showLoader = MutableLiveValue<Int>().apply { value = 0 }
    private val _requestErrorEvent = SingleLiveEvent<VolleyError>()

    val showLoader: ObservableLiveData<Int> = _showLoader
    val requestErrorEvent: ObservableLiveData<VolleyError> = _requestErrorEvent

    /**
     * The penalty is read off the user, so it changes with _user; it is null when the user or its
     * penalty is null.
     */
    private val _penalty: ObservableLiveData<PenaltyModel?> = t_2.B(_user as MutableLiveValue<UserModel?>) { user: UserModel? -> user?.penalty }

    private val _showNotificationsAreDisabled: MutableLiveValue<Boolean> = MutableLiveValue<Boolean>().apply { value = false }

    private val currentApplication = application
    private val _homepageMessageItemClickEvent = SingleLiveEvent<HomepageMessageTypeEnum?>()
    val homepageMessageItemClickEvent: SingleLiveEvent<HomepageMessageTypeEnum?> = _homepageMessageItemClickEvent

    private val _nonMemberHeaderClickLinkEvent = SingleLiveEvent<String?>()
    val nonMemberHeaderClickLinkEvent: SingleLiveEvent<String?> = _nonMemberHeaderClickLinkEvent

    // Rolling window for penalty strikes, recalculated whenever membership, country or settings change
    private val _penaltyRollingDays: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {

        fun update() {
            // When the membership, country or settings change, this recomputes the window used in
            // the strike message text.
            value = getIntSettingWithMembership(SettingManager.SETTINGS.PENALTY_ROLLING_DAYS)
        }

        addSource(_membership) { update() }
        addSource(_countryCode) { update() }
        addSource(_settings) { update() }
    }

    val nonMemberViewLink: ObservableLiveData<String?> = MediatorLiveValue<String?>().apply {

        fun update() {
            val brand = r.getString(R.string.brand)
            // Reads the country code at the time of the call; a null code is passed straight
            // through to SettingManager.
            value = SettingManager.getNonMemberViewLink(application, brand, _countryCode.currentValue())
        }

        addSource(_countryCode) { update() }
        addSource(_settings) { update() }
    }

    /**
     * Gives an empty string when the code is null or countryFromCode finds no country; otherwise
     * the found name goes through localization with the code as a hint.
     */
    private val _countryName: LiveData<String> = SharedUtils.map(_countryCode) { countryCode: String? ->
        var countryName = ""
        if (countryCode != null) {
            countryName = application.countryFromCode(countryCode)?.name ?: ""
            countryName = ResourceText.localizedCountryName(r, countryName, countryCode = countryCode)
        }
        countryName
    }
    /**
     * A null country name is formatted as an empty string, so the title still renders without a
     * country.
     */
    val nonMemberHeaderText: LiveData<String> = SharedUtils.map(_countryName) { countryPlaceholder: String? ->
        r.getString(R.string.app_home_header_non_member_title, countryPlaceholder ?: "")
    }

    private val _homepageMessageDataset: MediatorLiveValue<List<HomepageMessageViewModel>> = MediatorLiveValue<List<HomepageMessageViewModel>>().apply {

        fun update() {
            // Both early returns leave the previous list in place until the rolling days and
            // survey visibility are known; only the presence of surveyVisible gates this, its
            // value is not read.
            val days = _penaltyRollingDays.currentValue() ?: return
            surveyVisible.currentValue() ?: return
            val showQRMessage = aiaOn.value ?: false
            val penalty = _penalty.currentValue()
            val membership = _membership.value
            // With no membership the list becomes empty, which also hides the penalty section
            // through penaltySectionVisibility.
            if (membership == null) {
                value = emptyList()
                return
            }
            // A null flag is handled like false, so the notification message appears only after
            // showNotificationsAreDisabled is set to true.
            val notificationMessage: DismissibleHomepageMessageViewModel? = when (_showNotificationsAreDisabled.value) {
                true -> DismissibleHomepageMessageViewModel(
                    "has_dismissed_survey_message",
                    HomepageMessageTypeEnum.DISMISS_ENABLE_NOTIFICATION,
                    r.getString(R.string.notification_popup_header_message_text),
                    R.drawable.icon_bell,
                    HomepageMessageTypeEnum.ENABLE_NOTIFICATION
                ).nullIfDismissed(application)
                false, null -> null
            }
            val qrMessage: DismissibleHomepageMessageViewModel? = if (showQRMessage) DismissibleHomepageMessageViewModel(
                "has_dismissed_qr_relocated_message",
                HomepageMessageTypeEnum.DISMISS_QR_RELOCATION,
                r.getString(R.string.app_home_header_message_news_qr_relocation),
                R.drawable.icon_qrcode,
                HomepageMessageTypeEnum.QR_RELOCATION
            ).nullIfDismissed(application) else null
            var penaltyStrikesMessage: HomepageMessageViewModel? = null
            var singaporeMessage: DismissibleHomepageMessageViewModel? = null
            var penaltySuspendedMessage: HomepageMessageViewModel? = null
            // A penalty shows strikes or a suspension, never both. For example, unattended 2 with
            // active false gives the strikes message with 2 and the formatted window; active true
            // gives only the suspension message with daysLeft().
            if (penalty != null) {
                val strikes = penalty.unattended ?: 0
                val showStrikes = penalty.active != true && strikes > 0
                val showSuspended = penalty.active == true
                val daysText = DateFormatUtils.formatDays(application, days)
                if (showStrikes && !showSuspended) {
                    penaltyStrikesMessage = HomepageMessageViewModel(
                        r.getQuantityString(R.plurals.app_home_header_penalty_message_strike_number, strikes, strikes, daysText),
                        R.drawable.icon_penalty_warning,
                        HomepageMessageTypeEnum.PENALTY_STRIKES
                    )
                }
                if (showSuspended) {
                    penaltySuspendedMessage = HomepageMessageViewModel(
                        r.getQuantityString(R.plurals.app_home_header_penalty_message_suspension_days, penalty.daysLeft(), penalty.daysLeft()),
                        R.drawable.icon_penalty_suspended,
                        HomepageMessageTypeEnum.PENALTY_ACTIVE
                    )
                }
            }
            // Only an explicit blocked == true adds this message; null counts as not blocked.
            val membershipMessage: HomepageMessageViewModel? = if (membership.blocked == true) HomepageMessageViewModel(
                r.getString(R.string.app_home_header_penalty_message_membership_issue),
                R.drawable.icon_penalty_blocked,
                HomepageMessageTypeEnum.MEMBERSHIP_ISSUE
            ) else null
            // Matches "sg" in any case, so "SG" and "Sg" both add the dismissible Singapore
            // message.
            if (membership.countryCode?.equals("sg", ignoreCase = true) == true) {
                singaporeMessage = DismissibleHomepageMessageViewModel(
                    "has_dismissed_singapore_reopening_message",
                    HomepageMessageTypeEnum.DISMISS_SINGAPORE_REOPENING_MESSAGE,
                    r.getString(R.string.app_home_header_singapore_reopening),
                    R.drawable.icon_info,
                    HomepageMessageTypeEnum.SINGAPORE_REOPENING
                ).nullIfDismissed(application)
            }
            // Display order of the header messages
            value = listOfNotNull(singaporeMessage, qrMessage, penaltyStrikesMessage, penaltySuspendedMessage, membershipMessage, notificationMessage)
        }

        // Every source runs the same full rebuild. The dismissal flags are sources so that a
        // dismissal re-runs nullIfDismissed and drops the message; surveyLink also triggers a
        // rebuild though update does not read it.
        addSource(_showNotificationsAreDisabled) { update() }
        addSource(aiaOn) { update() }
        addSource(_penaltyRollingDays) { update() }
        addSource(_membership) { update() }
        addSource(_penalty) { update() }
        addSource(_hasDismissedQrRelocatedMessage) { update() }
        addSource(_hasDismissedSurveyReminderMessage) { update() }
        addSource(_hasDismissedSingaporeReopeningReminderMessage) { update() }
        addSource(_hasDismissedNotificationPermissionMessage) { update() }
        addSource(surveyVisible) { update() }
        addSource(surveyLink) { update() }
    }

    // Hidden (8) when the selected country is the member's own country
    val toolbarNonMemberVisibility: MediatorLiveValue<Int> = MediatorLiveValue<Int>().apply {

        fun update() {
            // Nothing is emitted until a country code exists. The compare is case-sensitive, so
            // "SG" against a membership code "sg" still gives 0 and the non-member toolbar stays
            // shown.
            val countryCode = _countryCode.currentValue() ?: return
            val membership = _membership.value
            value = if (membership != null && countryCode == membership.countryCode) 8 else 0
        }

        addSource(_countryCode) { update() }
        addSource(_membership) { update() }
    }

    /**
     * Subclasses can change the mapping through toolbarProfileVisibilityCalculation.
     */
    val toolbarProfileVisibility: LiveData<Int> = SharedUtils.map(toolbarNonMemberVisibility) { visibility -> toolbarProfileVisibilityCalculation(visibility) }

    /**
     * Set once at construction by calling the open function, so an override runs during this
     * constructor and must not rely on the subclass's own properties.
     */
    open val toolbarWithHomeVisibility: LiveData<Int> = MutableLiveData<Int>().apply { value = toolbarWithHomeVisibilityValue() }

    open val toolbarWithTitleVisibility: LiveData<Int> = MutableLiveData<Int>().apply { value = toolbarWithTitleVisibilityValue() }

    /**
     * An 8dp elevation only while the non-member toolbar is shown (0); hidden or not yet known
     * gives 0.
     */
    val profileContainerElevation: LiveData<Float> = SharedUtils.map(toolbarNonMemberVisibility) { visibility: Int? ->
        if (visibility == null || visibility != 0) 0f else AppUtils.dpToPx(application, 8).toFloat()
    }

    val memberNameText: LiveData<String?> = SharedUtils.map(_user) { user: UserModel? -> user?.name() }

    /**
     * Emits either the user's avatar or a drawable resource id, hence the LiveData<out Any> type.
     */
    val memberAvatar: LiveData<out Any> = SharedUtils.map(_user) { user: UserModel? ->
        user?.avatar ?: R.drawable.icon_person
    }

    val memberDetailsText: ObservableLiveData<SpannableString> = MediatorLiveValue<SpannableString>().apply {

        fun update() {
            // Waits for a membership; a missing country name becomes an empty last line.
            val membership = _membership.value ?: return
            val countryName = _countryName.value ?: ""
            val title = application.getString(R.string.app_home_header_membership_title)
            val memberId = membership.memberFirstId ?: -1
            // Three lines: title, member id, country. With a null memberFirstId and no country,
            // the text is the title, then "-1", then an empty line; only the title range gets
            // style 3 and 1.2x size.
            value = SpannableString("$title\n$memberId\n$countryName").apply {
                setSpan(StyleSpan(3), 0, title.length, 0)
                setSpan(RelativeSizeSpan(1.2f), 0, title.length, 0)
            }
        }

        addSource(_membership) { update() }
        addSource(_countryName) { update() }
    }

    /**
     * 8 hides the section when the message list is empty, 0 shows it.
     */
    val penaltySectionVisibility: LiveData<Int> = SharedUtils.map(_homepageMessageDataset) { messages: List<HomepageMessageViewModel> -> if (messages.isEmpty()) 8 else 0 }

    val homepageMessageDataset: ObservableLiveData<List<HomepageMessageViewModel>> = _homepageMessageDataset

    val memberTierProgressProgress: LiveData<Int> = SharedUtils.map(_tier) { gamification: GamificationModel? -> gamification?.progress ?: 0 }

    // Enlarges and emphasises the first digit of the tier name
    val memberCurrentTierText: LiveData<SpannableString> = SharedUtils.map(_tier) { gamification: GamificationModel? ->
        val text = SpannableString(gamification?.tier?.name ?: "")
        // Only the first digit is styled: for "Tier 12" the match is "1" at index 5, so the span
        // covers 5 to 6 and "2" stays plain.
        val match = Regex("[0-9]").find(text.toString(), 0)
        if (match != null) {
            text.setSpan(RelativeSizeSpan(1.5f), match.range.first, match.range.last + 1, 0)
            text.setSpan(StyleSpan(3), match.range.first, match.range.last + 1, 0)
        }
        text
    }

    val mangeNotificationsDialog: AlertDialog?
        get() = _manageNotificationsDialog

    /**
     * The getter and setter are independent: the getter asks the system whether notifications are
     * enabled, while the setter only feeds the live value that controls the notification message,
     * so setting true does not change what the getter returns.
     */
    var showNotificationsAreDisabled: Boolean
        get() = !NotificationManagerCompat.from(currentApplication).areNotificationsEnabled()
        set(value) {
            _showNotificationsAreDisabled.value = value
        }

    /**
     * The profile toolbar is the inverse of the non-member one: 0 (shown) maps to 8, any other
     * value to 0.
     */
    open fun toolbarProfileVisibilityCalculation(toolbarNonMemberVisibility: Int): Int {
        return if (toolbarNonMemberVisibility == 0) 8 else 0
    }

    open fun toolbarWithHomeVisibilityValue(): Int {
        return 0
    }

    open fun toolbarWithTitleVisibilityValue(): Int {
        return 8
    }

    /**
     * Does nothing without a bearer header. The loader count goes up before the request and down
     * in whichever callback runs.
     */
    fun loadTier() {
        val context = getApplication<ApplicationClass>()
        if (WebServiceManager.getBearerHeader(context) != null) {
            // _showLoader starts at 0 and is set only here and in the two callbacks, so its value
            // is never null at these reads.
            _showLoader.value = _showLoader.value!! + 1
            val req = WebServiceManager.getApis().getGamificationApi().getTier(context, { response ->
                _showLoader.value = _showLoader.value!! - 1
                // The response data is saved under the "tier" key through SharedUtils rather than
                // written to a field here.
                SharedUtils.saveValue(context, response.data, "tier")
            }, { error ->
                _requestErrorEvent.value = error
                _showLoader.value = _showLoader.value!! - 1
            })
            requestQueue.add(req)
            // The tag from name() lets the request be cancelled by tag through the Volley queue.
            req.setTag(name())
        }
    }

    /**
     * Builds a snapshot from the current values instead of observing them. Missing rolling days
     * default to 0 rather than stopping, a null membership only drops the membership and Singapore
     * entries, and no entry is filtered by nullIfDismissed.
     */
    fun getHeaderNotifications(): ArrayList<ReactHeaderNotification> {
        val headerNotifications = ArrayList<ReactHeaderNotification>()
        val days = _penaltyRollingDays.currentValue() ?: 0
        val showQRMessage = aiaOn.value ?: false
        val penalty = _penalty.currentValue()
        val strikes = penalty?.unattended ?: 0
        val showStrikes = penalty?.active != true && strikes > 0
        val showSuspended = penalty?.active == true
        val membership = _membership.value
        // Identifiers passed to the React header for each notification kind
        val types = object {
            val qrRelocation = HomepageMessageTypeEnum.QR_RELOCATION.name
            val penaltyStrikes = HomepageMessageTypeEnum.PENALTY_STRIKES.name
            val penaltyActive = HomepageMessageTypeEnum.PENALTY_ACTIVE.name
            val membershipIssue = HomepageMessageTypeEnum.MEMBERSHIP_ISSUE.name
            val singaporeReopening = HomepageMessageTypeEnum.SINGAPORE_REOPENING.name
            val enableNotification = HomepageMessageTypeEnum.ENABLE_NOTIFICATION.name
        }
        // Order here is QR, strikes, suspension, membership, Singapore, notifications, unlike the
        // header list. The boolean is true for exactly the kinds that are dismissible in the
        // header list.
        if (showQRMessage) headerNotifications.add(ReactHeaderNotification(resources.getString(R.string.app_home_header_message_news_qr_relocation), true, types.qrRelocation))
        if (showStrikes && !showSuspended) headerNotifications.add(ReactHeaderNotification(resources.getQuantityString(R.plurals.app_home_header_penalty_message_strike_number, strikes, strikes, DateFormatUtils.formatDays(getApplication<Application>(), days)), false, types.penaltyStrikes))
        if (showSuspended && penalty != null) headerNotifications.add(ReactHeaderNotification(resources.getQuantityString(R.plurals.app_home_header_penalty_message_suspension_days, penalty.daysLeft(), penalty.daysLeft()), false, types.penaltyActive))
        if (membership?.blocked == true) headerNotifications.add(ReactHeaderNotification(resources.getString(R.string.app_home_header_penalty_message_membership_issue), false, types.membershipIssue))
        if (membership?.countryCode?.equals("sg", ignoreCase = true) == true) headerNotifications.add(ReactHeaderNotification(resources.getString(R.string.app_home_header_singapore_reopening), true, types.singaporeReopening))
        // Uses the system check from the showNotificationsAreDisabled getter, not the live value
        // the header list reads.
        if (showNotificationsAreDisabled) headerNotifications.add(ReactHeaderNotification(resources.getString(R.string.notification_popup_header_message_text), true, types.enableNotification))
        return headerNotifications
    }

    fun setManageNotificationsDialog(dialog: AlertDialog) {
        _manageNotificationsDialog = dialog
    }

    fun onClickNonMemberHeader() {
        // Forwards the link as it stands now, which may be null if no link has been computed.
        nonMemberHeaderClickLinkEvent.value = nonMemberViewLink.value
    }

    fun homepageMessageItemClickAction(messageIndex: Int, isSecondAction: Boolean) {
        // messageIndex must be in range of the current list or get throws; a null list gives a
        // null event. isSecondAction must only be true for dismissible items, whose
        // dismissActionType is sent instead of actionType.
        val message = _homepageMessageDataset.value?.get(messageIndex)
        _homepageMessageItemClickEvent.value = (if (isSecondAction) (message as DismissibleHomepageMessageViewModel).dismissActionType else message?.actionType)
    }
}
