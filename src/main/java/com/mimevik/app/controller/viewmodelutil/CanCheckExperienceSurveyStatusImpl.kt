/*
 * Derives two observable values for an experience survey: its link and whether it should show. The
 * link mediator recomputes from the membership-aware setting whenever the user's membership,
 * country code or mandatory settings change, and publishes null for a blank link. The visibility
 * mediator recomputes whenever membership or the link changes. It shows the survey only to an
 * OK-status member of brand "ff" or "cf" who joined within the last three months. The first
 * sighting stored under "has_first_seen_survey" must also be absent or under two weeks old.
 * Showing the survey for the first time stores that sighting, which
 * isExperienceSurveyMessageDismissible later compares with five days ago.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.mimevik.app.controller.fragment.checkout.CheckoutSwitchMapper
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsHelper
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.google.gson.reflect.TypeToken
import com.instacart.library.truetime.TrueTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.shared.SharedUtils
import storage.StorageHolder

class CanCheckExperienceSurveyStatusImpl(val application: Application,
        resources: Resources) : CanCheckExperienceSurveyStatus {

    /**
     * Same object as surveyLink; the visibility mediator observes and reads it during init.
     */
    val surveyLinkSource: MediatorLiveValue<String?>
    override val surveyLink: MediatorLiveValue<String?>
    override val surveyVisible: MediatorLiveValue<Boolean>

    val membership: LiveData<MembershipModel?>
    val settingsFetcher: CanFetchSettingsImpl

    init {
        settingsFetcher = CanFetchSettingsImpl(application, resources)
        val app = application

        val mandatoryData = LiveStorageRegistry.mandatoryDataStorage.settingsField.getLiveData(app)

        val userStorage = LiveStorageRegistry.userStorage
        membership = SharedUtils.map(userStorage.getUserLiveData(app)) { CheckoutSwitchMapper(7).apply(it) as MembershipModel? }
        val countryCodeLiveData = userStorage.getCountryCodeLiveData(app)

        // survey link
        val surveyLinkMediator = MediatorLiveValue<String?>().apply {
            // Each source ignores its emitted value and recomputes from settings, so the sources
            // act only as change triggers.
            addSource(membership) {
                updateSurveyLink(this)
            }
            addSource(countryCodeLiveData) {
                updateSurveyLink(this)
            }
            addSource(mandatoryData) {
                updateSurveyLink(this)
            }
        }
        surveyLinkSource = surveyLinkMediator
        // survey visible
        val surveyVisibleIntermediary = MediatorLiveValue<Boolean>().apply {
            addSource(membership) {
                updateSurveyVisibility(this)
            }
            // Visibility follows the link, so a blank link, published as null, hides the survey.
            addSource(surveyLinkSource) {
                updateSurveyVisibility(this)
            }
        }
        val surveyVisibleSource = surveyVisibleIntermediary
        surveyLink = surveyLinkSource
        surveyVisible = surveyVisibleSource
    }

    private fun updateSurveyLink(mediator: MediatorLiveValue<String?>) {
        val surveyLink = settingsFetcher.getStringSettingWithMembership(
            SettingManager.SETTINGS.SURVEY_EXPERIENCE_LINK)
        // For example, a whitespace-only setting publishes null, not an empty link.
        mediator.value = if (surveyLink.isBlank()) null else surveyLink
    }

    private fun updateSurveyVisibility(mediator: MediatorLiveValue<Boolean>) {
        val membership = this.membership.value
        val surveyLink = surveyLinkSource.currentValue()
        if (membership != null && surveyLink != null) {
            val joinedAtString = membership.joinedAt
            if (joinedAtString != null) {
                // An unparsable date counts as unknown, which keeps the survey hidden.
                val joinedAtDate = try {
                    // SimpleDateFormat.parse stops after the date pattern, so trailing text such
                    // as a time part does not cause a failure.
                    SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(joinedAtString)
                } catch (e: ParseException) {
                    null
                }
                // The brand code is lowercased first, so "FF" also matches; a null brand code
                // never matches.
                val monthsBrands = listOf("ff", "cf")
                if (joinedAtDate != null && monthsBrands.contains(membership.brandCode?.lowercase())) {
                    val date = try {
                        // TrueTime.now throws while TrueTime is not initialized; in that case the
                        // fallback from ClassDetailsHelper.printStackTraceAndNow is used.
                        TrueTime.now()
                    } catch (e: Exception) {
                        ClassDetailsHelper.printStackTraceAndNow(e)
                    }
                    // the date three months ago
                    val three = Calendar.getInstance().apply {
                        time = date
                        // For example, a member who joined 80 days ago passes the check below,
                        // while one who joined 100 days ago fails it.
                        add(Calendar.MONTH, -3)
                    }.time
                    // the date two weeks ago
                    val two = Calendar.getInstance().apply {
                        time = date
                        add(Calendar.WEEK_OF_YEAR, -2)
                    }.time
                    // date when message was first seen
                    var visibleDate: Date? = null
                    try {
                        visibleDate = StorageHolder.loadValue(application,
                            "has_first_seen_survey", object : TypeToken<Date>() {}.type) as? Date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val statusOk = membership.getStatus() == MembershipModel.Status.MEMBER_STATUS_OK
                    // user joined within the last three months
                    val userJoinedInThreeMonths = joinedAtDate.after(three)
                    // message first seen within the last two weeks, or not at all
                    val hasSeenMessageRecently = visibleDate == null || visibleDate.after(two)
                    // status ok, joined within three months and message first seen within two weeks or never
                    if (statusOk && userJoinedInThreeMonths && hasSeenMessageRecently) {
                        // The sighting is saved only once, so the two-week and five-day windows
                        // keep counting from the first time the survey was shown.
                        if (visibleDate == null) {
                            // store the first "seen" time for this message
                            SharedUtils.saveValue(application,
                                date, "has_first_seen_survey")
                        }
                        mediator.value = true
                        return
                    }
                }
            }
            // Every failed condition after the null checks ends here, including an unparsable or
            // missing join date.
            mediator.value = false
            return
        }
        // Reached while membership or the link is still null.
        mediator.value = false
    }

    /**
     * @return true if the survey message was first seen more than five days ago
     */
    override fun isExperienceSurveyMessageDismissible(): Boolean {
        // date when message was first seen
        var firstSeenDate: Date? = null
        try {
            // A failed load counts the same as no stored sighting and makes the message not
            // dismissible.
            firstSeenDate = StorageHolder.loadValue(application,
                "has_first_seen_survey",
                object : TypeToken<Date>() {}.type) as? Date
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // never seen message
        if (firstSeenDate == null) {
            return false
        }
        // if message first seen time is more than 5 days ago, return true
        val fiveDaysAgo = Calendar.getInstance().apply {
            // Uses the same TrueTime fallback as the visibility check.
            time = try {
                TrueTime.now()
            } catch (e: Exception) {
                ClassDetailsHelper.printStackTraceAndNow(e)
            }
            // For example, a first sighting six days ago falls before this cutoff and returns
            // true; one four days ago returns false.
            add(Calendar.DAY_OF_YEAR, -5)
        }
        return firstSeenDate.before(fiveDaysAgo.time)
    }
}
