/*
 * Holds the state of a class search screen: four user filters (topic, location, instructor, time)
 * plus a set of advanced filters, each kept in its own live value. Dozens of derived live values
 * turn that state into display values for the search fields, such as text, colour, typeface,
 * background drawable and visibility, so the view only binds. Each public selection method changes
 * one filter, usually only when the new choice differs, and then calls resetAllTabs to ask for the
 * result pages to reload. Country and user data from shared storage feed the timezone, the price
 * limits, the availability option and the topic group tabs. Two observers are attached for the
 * whole lifetime of the view model and are detached in onCleared.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import app.util.helpers.DateFormatUtils
import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.t_2
import androidx.core.view.m2
import androidx.lifecycle.Observer
import com.android.volley.RequestQueue
import com.mimevik.app.model.UserModel
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.GooglePlace
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.ViewSettingsModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.google.android.libraries.places.api.model.Place
import dateutil.isSameDay
import androidx.lifecycle.map
import localization.ResourceText
import java.util.Calendar
import java.util.TimeZone

@SuppressLint("UseCompatLoadingForDrawables")
class HomeTabSearchResultViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : TabLayoutViewModel(application, requestQueue, r) {
    override val pageTitle: String = ""

    @Suppress("UNCHECKED_CAST")
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application) as ObservableLiveData<UserModel?>
    @Suppress("UNCHECKED_CAST")
    private val _countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application) as ObservableLiveData<String?>

    @Suppress("UNCHECKED_CAST")
    private val _sourceTopicGroups = LiveStorageRegistry.countryDataStorage.topicGroupsField.getLiveData(application) as ObservableLiveData<List<TopicGroupModel>>
    /**
     * Copies the stored topic groups and inserts a synthetic "all" group with no topics at index
     * 0, so the first tab always means "no group restriction". An empty source list therefore
     * becomes a one-element list.
     */
    private val _topicGroups: ObservableLiveData<List<TopicGroupModel>> = t_2.N(_sourceTopicGroups
            .map { topicGroups ->
                topicGroups.toMutableList()
                        .apply {
                            val model = TopicGroupModel(
                                    name = resources.getString(R.string.app_search_results_topic_group_all),
                                    topics = emptyList())
                            add(0, model)
                        }
            })
    val topicGroups: ObservableLiveData<List<TopicGroupModel>> = _topicGroups
    /**
     * One tab title per group, in the same order as topicGroups, including the leading "all"
     * group. A group without a name gets the generic unknown string, so the tab count always
     * matches the group count.
     */
    override val _tabs = MediatorLiveValue<List<String>>()
        .apply {
            addSource(topicGroups) { groups ->
                value = groups.map { group -> group.name ?: r.getString(R.string.unknown) }
            }
        }

    /**
     * The filter object is mutable and the selection methods change it in place, then assign the
     * same instance back to _topicFilter to notify observers. isActive is true when either a topic
     * or a sub-topic is set. The selection methods keep at most one of the two non-null.
     */
    data class TopicFilter(
            var topic: TopicModel? = null,
            var subTopic: SubTopicModel? = null) {
        fun isActive() = topic != null || subTopic != null
    }
    private val _topicFilter = MutableLiveValue<TopicFilter>().apply { value = TopicFilter() }

    /**
     * Location modes: a specific club, every club in the country (allClubs), a searched address,
     * or, when all three are unset, the device's current location. The selection methods set at
     * most one mode at a time and clear the others.
     */
    data class LocationFilter(
            var club: ClubModel? = null,
            var allClubs: Boolean = false,
            var address: GooglePlace? = null) {
        fun isActive() = club != null || address != null || allClubs
    }
    private val _locationFilter = MutableLiveValue<LocationFilter>().apply { value = LocationFilter() }

    private val _timeFilter = MutableLiveValue<Calendar?>().apply { value = null }
    private val _instructorFilter = MutableLiveValue<InstructorModel?>().apply { value = null }

    /**
     * The defaults double as the "untouched" baseline for _advancedFilterCount. Changing
     * maxDistance away from 50, or the price range away from 0 to maxClassPrice, counts as an
     * active filter. countryObserver overwrites maxClassPrice, maxPrice and priceInterval when the
     * country code arrives.
     */
    data class AdvancedFilters(
            var minPrice: Float = 0f,
            var maxPrice: Float = 1000000f,
            var maxDistance: Float = 50f,
            var restrictBrand: Boolean = false,
            var onlyCapacity: Boolean = false,
            var onlyAvailable: Boolean = false,
            var maxClassPrice: Float = 1000000f,
            var priceInterval: Float = 1f)
    private val _advancedFilters = MutableLiveValue<AdvancedFilters>().apply { value = AdvancedFilters() }
    val advancedFilters: ObservableLiveData<AdvancedFilters> = _advancedFilters

    /**
     * The availability option is shown only when the user's membership country equals the
     * currently selected country code. If either value is null, or the two differ, it is GONE.
     */
    val availabilityFilterVisibility = MediatorLiveValue<Int>().apply {
        fun update() {
            val userCode = _user.currentValue()?.membership?.countryCode
            val code = _countryCode.currentValue()
            value = if (userCode != null
                    && code != null
                    && userCode == code)
                View.VISIBLE
            else
                View.GONE
        }
        addSource(_user) { update() }
        addSource(_countryCode) { update() }
    }
    /**
     * Distance only matters for a point search, so this is VISIBLE in current-location or address
     * mode and GONE when a club or all clubs is chosen.
     */
    val distanceAdvancedFilterVisibility: ObservableLiveData<Int> = t_2.N(_locationFilter.map { location ->
        if (!location.allClubs
                && location.club == null)
            View.VISIBLE
        else
            View.GONE
    })

    /**
     * Set from outside through updateConfigChanged. The background and colour values below listen
     * to it, so their drawables and colours are resolved again, with the current theme, after a
     * configuration change.
     */
    private val _configChanged = MutableLiveValue<Boolean>()
    val configChanged: ObservableLiveData<Boolean> = _configChanged

    /**
     * The tab bar hides while a topic or sub-topic is chosen, or when the group list has only its
     * synthetic "all" entry. For example, a source with 0 groups gives size 1, so the bar is GONE.
     * Nothing is emitted until both the topic filter and the groups have a value.
     */
    override val _tabLayoutVisibility = MediatorLiveValue<Int>()
        .apply {
            fun update() {
                val filter = _topicFilter.currentValue() ?: return
                val _subTopicActive = filter.subTopic != null || filter.topic != null
                val _topicGroups = _topicGroups.currentValue()
                if (_topicGroups != null) {
                    val _topicGroupsEmpty = _topicGroups.size <= 1
                    value = if (_subTopicActive || _topicGroupsEmpty) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
            addSource(topicGroups) { update() }
            addSource(_topicFilter) { update() }
        }

    // Keeps _currentTimezone active so its value stays up to date.
    private val timezoneObserver = Observer<String?> { }
    /**
     * Attached for the view model's lifetime. For each country code it reads the maximum class
     * price setting. If the text does not parse as a number, it falls back to the current
     * maxPrice. The price slider is then reset to the full range, in 20 steps. For example, a
     * setting of 200 gives maxPrice 200 and priceInterval 10.
     */
    private val countryObserver = Observer<String?> { code ->
        val _advancedFilters = _advancedFilters.currentValue() ?: return@Observer
        val _maxClassPrice = (SettingManager.getSetting(getApplication<Application>(), SettingManager.SETTINGS.MAX_CLASS_PRICE, null, code, null)
                .toDoubleOrNull() ?: _advancedFilters.maxPrice.toDouble()).toFloat()
        this._advancedFilters.value = _advancedFilters.apply {
            maxClassPrice = _maxClassPrice
            maxPrice = _maxClassPrice
            priceInterval = _maxClassPrice / 20f
        }
    }
            .also { _countryCode.observeForever(it) }

    /**
     * Resolves the selected country's timezone ID from settings, keyed by the member's brand code,
     * or by the app's brand string when there is no membership. With no country code it emits
     * null, and a blank setting also becomes null. newTimezonedCalendar and timeFilterText read
     * this value.
     */
    private val _currentTimezone = MediatorLiveValue<String?>()
            .apply {
                fun update() {
                    val user = _user.currentValue()
                    val brandCode = user?.membership?.brandCode ?: resources.getString(R.string.brand)
                    val countryCode = _countryCode.currentValue()
                    if (countryCode == null) {
                        value = null
                        return
                    }
                    val timezone = SettingManager.getSetting(application, SettingManager.SETTINGS.COUNTRY_TIMEZONE, brandCode, countryCode, null)
                    value = if (timezone.isNotBlank()) timezone else null
                }
                addSource(_user) { update() }
                addSource(_countryCode) { update() }
                observeForever(timezoneObserver)
            }

    /**
     * Counts active advanced filters for the filter button badge. Each filter adds at most 1, and
     * options whose controls are hidden are not counted. For example, maxDistance 30 with distance
     * visible adds 1, restrictBrand adds 1, and onlyAvailable set while availability is GONE adds
     * 0, so the count is 2. It waits until all three sources have a value.
     */
    private val _advancedFilterCount = MediatorLiveValue<Int>()
            .apply {
                fun update() {
                    val _advancedFilters = _advancedFilters.currentValue() ?: return
                    val distance = distanceAdvancedFilterVisibility.currentValue() ?: return
                    val availability = availabilityFilterVisibility.currentValue() ?: return
                    var count = 0
                    count += if (_advancedFilters.maxDistance != 50f && distance == View.VISIBLE) 1 else 0
                    count += if (_advancedFilters.minPrice != 0f || _advancedFilters.maxPrice != _advancedFilters.maxClassPrice) 1 else 0
                    count += if (_advancedFilters.restrictBrand) 1 else 0
                    count += if (_advancedFilters.onlyCapacity) 1 else 0
                    count += if (_advancedFilters.onlyAvailable && availability == View.VISIBLE) 1 else 0
                    value = count
                }
                addSource(advancedFilters) { update() }
                addSource(distanceAdvancedFilterVisibility) { update() }
                addSource(availabilityFilterVisibility) { update() }
            }

    /**
     * The badge shows the number whenever the count is positive. The plain icon appears only at
     * exactly zero. Before the first count, both stay unset or hidden.
     */
    val filterButtonCountText = _advancedFilterCount.map { count -> count.toString() }
    val filterButtonCountVisibility = _advancedFilterCount.map { count ->
        if (count > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    val filterButtonIconVisibility = _advancedFilterCount.map { count ->
        if (count != null && count == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    val topicFilter: ObservableLiveData<TopicFilter> = _topicFilter
    /**
     * Filled background when the topic filter is active, empty otherwise. The same pattern repeats
     * for location, instructor and time, each also keyed to configChanged.
     */
    val classRefineBackground = MediatorLiveValue<Drawable>()
            .apply {
                fun update() {
                    value = if (_topicFilter.currentValue()?.isActive() == true) {
                        r.getDrawable(R.drawable.radius_search_field_filled, application.theme)
                    } else {
                        r.getDrawable(R.drawable.radius_search_field_empty, application.theme)
                    }
                }
                addSource(configChanged) { update() }
                addSource(topicFilter) { update() }
            }
    val classRefineHintTextColor = topicFilter.map { filter ->
        if (filter.isActive()) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)
    }
    val subTopicFilterTextColor = topicFilter.map { filter ->
        if (filter.isActive()) r.getColor(R.color.searchFieldTextColor) else r.getColor(R.color.white)
    }
    val subTopicFilterTypeface = topicFilter.map { topic -> topic.isActive().let { isActive -> if (isActive) Typeface.BOLD else Typeface.NORMAL } }
    /**
     * While only a topic is chosen, subTopic is null and this falls back to the unknown string.
     * subTopicFilterTextVisibility hides that line in exactly this case, and
     * topicContainerVisibility shows the topic name instead.
     */
    val subTopicFilterText = topicFilter.map { topicFilter ->
        if (topicFilter.isActive()) topicFilter.subTopic?.name() ?: resources.getString(R.string.unknown) else resources.getString(R.string.any_class)
    }

    val topicFilterText = topicFilter.map { topicFilterValue ->
        if (topicFilterValue.isActive()) topicFilterValue.topic?.name() ?: resources.getString(R.string.unknown) else ""
    }
    val subTopicFilterTextVisibility = topicFilter.map { topic -> (topic.isActive() && topic.subTopic == null).let { if (it) View.GONE else View.VISIBLE } }
    val topicContainerVisibility = topicFilter.map { topic -> (topic.isActive() && topic.topic != null).let { if (it) View.VISIBLE else View.GONE } }
    val clearTopicButtonVisibility = topicFilter.map { topic -> topic.isActive().let { filterActive -> if (filterActive) View.VISIBLE else View.GONE } }

    val locationFilter: ObservableLiveData<LocationFilter> = _locationFilter
    val locationClubIconVisibility = locationFilter.map { location -> if (location.club != null) View.VISIBLE else View.GONE }
    /**
     * Null when no club is selected, in which case locationClubIconVisibility hides the icon.
     */
    val locationClubIconIcon = locationFilter.map { location -> location.club?.iconDrawable(getApplication()) }
    val locationRefineBackground = MediatorLiveValue<Drawable>()
            .apply {
                fun update() {
                    value = if (_locationFilter.currentValue()?.isActive() == true) {
                        r.getDrawable(R.drawable.radius_search_field_filled, application.theme)
                    } else {
                        r.getDrawable(R.drawable.radius_search_field_empty, application.theme)
                    }
                }
                addSource(configChanged) { update() }
                addSource(locationFilter) { update() }
            }
    val locationRefineHintTextColor = locationFilter.map { filter ->
        if (filter.isActive()) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)
    }
    /**
     * The colour is a mediator rather than a map so that a configuration change resolves it again,
     * because a club's colour comes from the club model together with the resources.
     */
    val locationFilterTextColor = MediatorLiveValue<Int>()
            .apply {
                fun update() {
                    val locationFilter = _locationFilter.currentValue()
                    var color: Int
                    if (locationFilter != null && locationFilter.isActive()) {
                        color = r.getColor(R.color.searchFieldTextColor)
                        val club = locationFilter.club
                        if (club != null) {
                            // A selected club is written in its brand's club colour.
                            color = club.textColor(application, r)
                        }
                    } else {
                        color = r.getColor(R.color.white)
                    }
                    value = color
                }
                addSource(locationFilter) { update() }
                addSource(configChanged) { update() }
            }
    val locationFilterTypeface = locationFilter.map { location -> location.isActive().let { isActive -> if (isActive) Typeface.BOLD else Typeface.NORMAL } }
    /**
     * Labels are checked in a fixed order: all clubs, then club, then address. When nothing is
     * set, the label names the current location, which is also the state left by onClearLocation
     * and onSelectCurrentLocation.
     */
    val locationFilterText = locationFilter.map { location ->
        val club = location.club
        val place = location.address
        if (location.allClubs) {
            val allClubs = resources.getString(R.string.all_clubs)
            // "All clubs, <country>"; an unmatched country code leaves only "All clubs".
            val country = application.countryFromCode(_countryCode.value)
            val countryName = ResourceText.resolveText(r, country?.name ?: "")
            if (countryName.isBlank()) allClubs else "$allClubs, $countryName"
        } else if (club != null) {
            club.name() ?: resources.getString(R.string.unknown)
        } else if (place != null) {
            place.address
        } else {
            resources.getString(R.string.current_location)
        }
    }
    val clearLocationButtonVisibility = locationFilter.map { location -> location.isActive().let { filterActive -> if (filterActive) View.VISIBLE else View.GONE } }

    val instructorFilter: ObservableLiveData<InstructorModel?> = _instructorFilter
    val instructorRefineBackground = MediatorLiveValue<Drawable>()
            .apply {
                fun update() {
                    value = if (_instructorFilter.currentValue() != null) {
                        r.getDrawable(R.drawable.radius_search_field_filled, application.theme)
                    } else {
                        r.getDrawable(R.drawable.radius_search_field_empty, application.theme)
                    }
                }
                addSource(configChanged) { update() }
                addSource(instructorFilter) { update() }
            }
    val instructorRefineHintTextColor = instructorFilter.map { filter ->
        if (filter != null) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)
    }
    val instructorFilterTextColor = instructorFilter.map { model ->
        if (model != null) r.getColor(R.color.searchFieldTextColor) else r.getColor(R.color.white)
    }
    /**
     * The instructor and time values are nullable. In both groups below, null means "no filter",
     * giving the inactive colours, a normal typeface and a hidden clear button.
     */
    val instructorFilterTypeface = instructorFilter.map { trainer -> trainer.let { model -> if (model != null) Typeface.BOLD else Typeface.NORMAL } }
    val instructorFilterText = instructorFilter.map { filter -> filter?.name() ?: resources.getString(R.string.any_trainer) }
    val clearInstructorButtonVisibility = instructorFilter.map { model -> model.let { trainer -> if (trainer != null) View.VISIBLE else View.GONE } }

    val timeFilter: ObservableLiveData<Calendar?> = _timeFilter
    val timeRefineBackground = MediatorLiveValue<Drawable>()
            .apply {
                fun update() {
                    value = if (_timeFilter.currentValue() != null) {
                        r.getDrawable(R.drawable.radius_search_field_filled, application.theme)
                    } else {
                        r.getDrawable(R.drawable.radius_search_field_empty, application.theme)
                    }
                }
                addSource(configChanged) { update() }
                addSource(timeFilter) { update() }
            }
    val timeRefineHintTextColor = timeFilter.map { filter ->
        if (filter != null) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)
    }
    val timeFilterTextColor = timeFilter.map { model ->
        if (model != null) r.getColor(R.color.searchFieldTextColor) else r.getColor(R.color.white)
    }
    val timeFilterTypeface = timeFilter.map { time -> time.let { model -> if (model != null) Typeface.BOLD else Typeface.NORMAL } }
    /**
     * With no time chosen, the label starts from "now" in the country timezone. The week and year
     * comparisons use Calendar instances in the device's default zone. The date and time strings
     * are then formatted with the country timezone ID, or without one when it is null.
     */
    val timeFilterText = timeFilter.map { calendar ->
        val calendar = (calendar ?: newTimezonedCalendar())
        val timeMs = calendar.timeInMillis
        val timezoneId = _currentTimezone.currentValue()
        val nowCalendar = Calendar.getInstance().also { c -> c.timeInMillis = timeMs }
        val todayCalendar = Calendar.getInstance().also { c -> c.timeInMillis = System.currentTimeMillis() }
        // Same week shows the weekday, same year drops the year
        val shortDate = (when {
            nowCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                    && nowCalendar.get(Calendar.WEEK_OF_YEAR) == todayCalendar.get(Calendar.WEEK_OF_YEAR) -> "E"
            DateFormatUtils.isSameYear(nowCalendar, todayCalendar) -> "MMM dd"
            else -> "y MMM dd"
        })
        val date = DateFormatUtils.formatTimestamp(timeMs, shortDate, timezoneId, application)
        val time = DateFormatUtils.formatTime(application, _currentTimezone.currentValue(), calendar.timeInMillis)
        resources.getString(R.string.from_date, date, time)
    }
    val clearTimeButtonVisibility = timeFilter.map { model -> model.let { filterTime ->
        if (filterTime != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    } }

    /**
     * Bundles the text and hint colours for all four search fields into one map keyed by field
     * name: the active pair when that filter is set, the inactive pair otherwise. It returns early
     * until the topic and location filters both have a value.
     */
    val refineBackground = MediatorLiveValue<Map<String, ViewSettingsModel>>()
            .apply {
                fun update() {
                    val activeViewSettings = ViewSettingsModel(r.getColor(R.color.searchFieldTextColor), r.getColor(R.color.textPrimary))
                    val inactiveViewSettings = ViewSettingsModel(r.getColor(R.color.white), r.getColor(R.color.fortyWhite))
                    val filterClass = _topicFilter.currentValue() ?: return
                    val filterLocation = _locationFilter.currentValue() ?: return
                    val filterTrainer = _instructorFilter.currentValue()
                    val filterTime = _timeFilter.currentValue()
                    value = mapOf(
                            "topicSearchFieldSettings" to if (filterClass.isActive()) activeViewSettings else inactiveViewSettings,
                            "locationSearchFieldSettings" to if (filterLocation.isActive()) activeViewSettings else inactiveViewSettings,
                            "instructorSearchFieldSettings" to if (filterTrainer != null) {
                                activeViewSettings
                            } else {
                                inactiveViewSettings
                            },
                            "timeSearchFieldSettings" to if (filterTime == null) inactiveViewSettings else activeViewSettings)
                }
                addSource(configChanged) { update() }
                addSource(topicFilter) { update() }
                addSource(locationFilter) { update() }
                addSource(instructorFilter) { update() }
                addSource(timeFilter) { update() }
            }

    /**
     * Both observers were attached with observeForever, which no lifecycle detaches. Without these
     * removals, the country code storage would keep this view model reachable after it is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        _countryCode.removeObserver(countryObserver)
        _currentTimezone.removeObserver(timezoneObserver)
    }

    /**
     * Every filter change funnels through here. The flag on the base class is what asks the tab
     * pages to reload their results.
     */
    private fun resetAllTabs() {
        _reloadPagerFragments.value = true
    }

    /**
     * Falls back to the device's default zone when no country timezone is known or when building
     * the calendar throws. An ID that java.util.TimeZone does not recognise resolves to GMT rather
     * than throwing.
     */
    fun newTimezonedCalendar(): Calendar = try {
        val currentTimezone = _currentTimezone.value
        if (currentTimezone == null) {
            Calendar.getInstance()
        } else {
            val timeZone = TimeZone.getTimeZone(currentTimezone)
            Calendar.getInstance(timeZone)
        }
    } catch (e: Exception) {
        Calendar.getInstance()
    }

    /**
     * The clear and select methods below reload tabs only when the state actually changes, so
     * tapping an already active choice does not refetch.
     */
    fun onClearInstructor() {
        val current = _instructorFilter.currentValue()
        if (current != null) {
            _instructorFilter.value = null
            resetAllTabs()
        }
    }

    /**
     * Clearing the location returns it to current-location mode.
     */
    fun onClearLocation() {
        val current = _locationFilter.currentValue() ?: return
        if (current.club != null
                || current.address != null
                || current.allClubs) {
            _locationFilter.value = _locationFilter.value?.apply {
                club = null
                address = null
                allClubs = false
            }
            resetAllTabs()
        }
    }

    fun onClearTime() {
        val current = _timeFilter.currentValue()
        if (current != null) {
            _timeFilter.value = null
            resetAllTabs()
        }
    }

    /**
     * Clearing the topic is the same state change as choosing "all classes".
     */
    fun onClearTopic() {
        onSelectAllClasses()
    }

    /**
     * Rebuilds the filters around a past class: its program becomes the sub-topic, its club
     * becomes the location, and its first instructor becomes the instructor (null when the class
     * lists none). The time filter is cleared. All four filters change before a single tab reload.
     */
    fun onRebookClass(classModel: ClassModel) {
        // topic
        _topicFilter.value = _topicFilter.value?.apply {
            topic = null
            subTopic = classModel.program
        }
        // location
        _locationFilter.value = _locationFilter.value?.apply {
            club = classModel.club(getApplication())
            address = null
            allClubs = false
        }
        // instructor
        _instructorFilter.value = classModel.instructors?.firstOrNull()
        // time
        _timeFilter.value = null
        resetAllTabs()
    }

    fun onSelectAllClasses() {
        val current = _topicFilter.currentValue() ?: return
        if (current.subTopic != null
                || current.topic != null) {
            _topicFilter.value = _topicFilter.value?.apply {
                subTopic = null
                topic = null
            }
            resetAllTabs()
        }
    }

    /**
     * In all-clubs mode allClubs is true with no club or address. Any other state, including
     * current location, counts as a change.
     */
    fun onSelectAllClubs() {
        val current = _locationFilter.currentValue() ?: return
        if (current.club != null
                || current.address != null
                || !current.allClubs) {
            _locationFilter.value = _locationFilter.value?.apply {
                club = null
                address = null
                allClubs = true
            }
            resetAllTabs()
        }
    }

    /**
     * Compares clubs with !=, that is, equals, so an equal club instance in all-clubs or address
     * mode still switches, but reselecting the same club does nothing.
     */
    fun onSelectClub(club: ClubModel) {
        val current = _locationFilter.currentValue() ?: return
        if (current.club != club
                || current.address != null
                || current.allClubs) {
            _locationFilter.value = _locationFilter.value?.apply {
                this.club = club
                this.address = null
                this.allClubs = false
            }
            resetAllTabs()
        }
    }

    /**
     * Sets the same all-unset state as onClearLocation, which the location label shows as the
     * current location.
     */
    fun onSelectCurrentLocation() {
        val current = _locationFilter.currentValue() ?: return
        if (current.club != null
                || current.address != null
                || current.allClubs) {
            _locationFilter.value = _locationFilter.value?.apply {
                club = null
                address = null
                allClubs = false
            }
            resetAllTabs()
        }
    }

    fun onSelectGooglePlace(googlePlace: GooglePlace) {
        val current = _locationFilter.currentValue() ?: return
        if (current.club != null
                || current.address != googlePlace
                || current.allClubs) {
            _locationFilter.value = _locationFilter.value?.apply {
                club = null
                address = googlePlace
                allClubs = false
            }
            resetAllTabs()
        }
    }

    /**
     * Compares with equals. A different instructor, or any instructor after none, replaces the
     * filter and reloads tabs.
     */
    fun onSelectInstructor(instructor: InstructorModel) {
        val current = _instructorFilter.currentValue()
        if (current != instructor) {
            _instructorFilter.value = instructor
            resetAllTabs()
        }
    }

    /**
     * Picking a sub-topic drops any topic, keeping at most one of the two set.
     */
    fun onSelectSubTopic(subTopic: SubTopicModel) {
        val current = _topicFilter.currentValue() ?: return
        if (current.subTopic != subTopic
                || current.topic != null) {
            _topicFilter.value = _topicFilter.value?.apply {
                this.subTopic = subTopic
                this.topic = null
            }
            resetAllTabs()
        }
    }

    /**
     * This setter has no equality guard, so choosing the same time again still replaces the value
     * and reloads the tabs.
     */
    fun onSelectTime(time: Calendar) {
        m2.h0(getApplication<Application>(), "app_event_search_select_time", Bundle())
        _timeFilter.value = time
        resetAllTabs()
    }

    fun onSelectTopic(topic: TopicModel) {
        val current = _topicFilter.currentValue() ?: return
        if (current.subTopic != null
                || current.topic != topic) {
            _topicFilter.value = _topicFilter.value?.apply {
                subTopic = null
                this.topic = topic
            }
            resetAllTabs()
        }
    }

    /**
     * Replaces the whole advanced filter object, which recomputes _advancedFilterCount, and then
     * reloads the tabs.
     */
    fun updateAdvancedFilters(filters: AdvancedFilters) {
        _advancedFilters.value = filters
        resetAllTabs()
    }

    /**
     * Only re-resolves the themed values. The tabs are not reloaded.
     */
    fun updateConfigChanged(configChanged: Boolean) {
        _configChanged.value = configChanged
    }

    /**
     * Converts a Places SDK result into the app's GooglePlace. Latitude and longitude are null
     * when the place has no coordinates. It then applies the same change check as the GooglePlace
     * overload.
     */
    fun onSelectGooglePlace(place: Place) {
        onSelectGooglePlace(GooglePlace(
                address = place.address,
                latitude = place.latLng?.latitude,
                longitude = place.latLng?.longitude))
    }
}
