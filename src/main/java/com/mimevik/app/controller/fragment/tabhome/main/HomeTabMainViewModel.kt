/*
 * Builds the home tab's screen state by reading the user, country code, settings, booking summary
 * and topics from the live storage registry, then deriving setting flags, a carousel banner list,
 * marketplace tiles and news tiles as mediator live values. Several flags look up a setting by
 * brand resource and country code and stay unset until a country code exists. Each list builder
 * returns early until every flag it needs has a value, and it keeps its previous list until then.
 * Settings, survey and referral queries are forwarded to composed helper objects.
 * loadBookingSummary sends a request on the injected queue and counts pending loads, and the click
 * actions turn a list position into a one-shot event.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanCheckExperienceSurveyStatusImpl
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.controller.viewmodelutil.CountryViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.AccountDeletionStateEnum
import com.mimevik.app.model.HomeCarouselTypeEnum
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.mimevik.app.model.viewModel.HomeCarouselViewModel
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel.TileType
import com.mimevik.app.util.MarketPlaceItem
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.android.volley.RequestQueue
import localization.ResourceText

/**
 * Home tab view model. The injected requestQueue is used only by loadBookingSummary. resources
 * supplies the brand string that most setting lookups use, as well as every tile and banner label.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class HomeTabMainViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Settings lookups scoped by membership or by app go through this helper. The VOD flags, the
     * membership link and the PT name below all read through it.
     */
    private val canFetchSettings = CanFetchSettingsImpl(application, resources)
    /**
     * Only its aiaOn is read here, and it gates the QR-relocation news tile.
     */
    private val countryViewModel = CountryViewModel(application, resources)
    /**
     * Provides surveyLink and surveyVisible. The carousel observes both, so a change to either
     * rebuilds it.
     */
    private val surveyStatus = CanCheckExperienceSurveyStatusImpl(application, resources)
    /**
     * Provides canShare, which decides whether the refer-a-friend banner is built. It also backs
     * referralCode and triggeredReferAFriendMessage.
     */
    private val referAFriend = CanUseReferAFriendImpl(application, resources)

    /**
     * The settings list is used only as a trigger. Every value that depends on settings reads
     * again through SettingManager when this changes, rather than reading this list directly.
     */
    @Suppress("UNCHECKED_CAST")
    private val _settings = LiveStorageRegistry.mandatoryDataStorage.getSettingsLiveData(application) as ObservableLiveData<List<SettingModel>?>
    /**
     * The booking summary's clubId and instructorId select latestClub and latestInstructor.
     */
    @Suppress("UNCHECKED_CAST")
    private val _bookingSummaryModel = LiveStorageRegistry.countryDataStorage.bookingSummaryFor(application) as ObservableLiveData<BookingSummaryModel?>
    /**
     * Exposed unchanged as topicDataset.
     */
    @Suppress("UNCHECKED_CAST")
    private val _topics = LiveStorageRegistry.countryDataStorage.topicsField.getLiveData(application) as ObservableLiveData<List<TopicModel>?>
    /**
     * The current user, or null. A null user selects the no-account tile actions and removes every
     * news tile except PT onboarding.
     */
    @Suppress("UNCHECKED_CAST")
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application) as ObservableLiveData<UserModel?>
    /**
     * Null when there is no user or the user has no membership. Many values below observe it so
     * that they refresh when the membership changes.
     */
    private val _membership = SharedUtils.map(_user) { user -> user?.membership }
    @Suppress("UNCHECKED_CAST")
    private val _countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application) as ObservableLiveData<String?>
    /**
     * True only when a membership exists and its vodAccess is set. No user or no membership gives
     * false, never null.
     */
    private val _vodAccess: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        observeSource(_membership) { membership -> value = membership != null && membership.vodAccess }
    }

    val vodAccess: ObservableLiveData<Boolean> = _vodAccess

    /**
     * One-shot event that carries the carousel type of a tapped banner. carouselItemClickAction
     * sets it.
     */
    private val _carouselItemClickEvent = SingleLiveEvent<HomeCarouselTypeEnum>()
    val carouselItemClickEvent: SingleLiveEvent<HomeCarouselTypeEnum> = _carouselItemClickEvent

    /**
     * Both marketplace taps and news taps post here with the tile's actionType. That value is null
     * for tiles shown as coming soon.
     */
    private val _marketPlaceItemClickEvent = SingleLiveEvent<HomeMarketPlaceTypeEnum>()
    val marketPlaceItemClickEvent: SingleLiveEvent<HomeMarketPlaceTypeEnum> = _marketPlaceItemClickEvent

    /**
     * Daily pass flag: reads DAILY_PASS_ENABLED for the brand resource and the current country,
     * with false as the fallback.
     */
    private val _solteTiaEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        fun updateSolteTiaEnabled() {
            val brandName = resources.getString(R.string.brand)
            // With no country yet the value stays unset, so the marketplace builder, which returns
            // on a null flag, waits as well.
            val countryCode = _countryCode.currentValue() ?: return
            val booleanSetting = SettingManager.getBooleanSetting(
                application,
                SettingManager.SETTINGS.DAILY_PASS_ENABLED, brandName, countryCode, null, false)
            value = booleanSetting
        }
        // Recomputed on a country change and on any settings update, because the looked-up value
        // depends on both.
        observeSource(_countryCode) { updateSolteTiaEnabled() }
        observeSource(_settings) { updateSolteTiaEnabled() }
    }
    val solteTiaEnabled: ObservableLiveData<Boolean> = _solteTiaEnabled

    /**
     * Booking limit for the country, looked up with no brand and with -1 as the fallback. The news
     * builder treats any value of 0 or more as a limit in force: a stored 0 still shows the
     * booking-limit tile, while the fallback -1 hides it.
     */
    private val _bookingLimit: ObservableLiveData<Int> = MediatorLiveValue<Int>().apply {
        fun updateBookingLimit() {
            val countryCode = _countryCode.currentValue() ?: return
            SettingManager.getIntSetting(
                application,
                SettingManager.SETTINGS.BOOKING_LIMIT, null, countryCode, null, -1)
                .let { count -> value = count }
        }
        observeSource(_countryCode) { updateBookingLimit() }
        observeSource(_settings) { updateBookingLimit() }
    }

    /**
     * Gates the covid-regulations news tile for member users. The marketplace builder also
     * observes it, so a change rebuilds that list too.
     */
    private val _covidRegulationsNewsShown: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        fun updateCovidRegulationsNewsShown() {
            val brandName = resources.getString(R.string.brand)
            val countryCode = _countryCode.currentValue() ?: return
            val booleanSetting = SettingManager.getBooleanSetting(
                application,
                SettingManager.SETTINGS.COVID_REGULATIONS_NEWS_SHOWN, brandName, countryCode, null, false
            )
            value = booleanSetting
        }
        observeSource(_countryCode) { updateCovidRegulationsNewsShown() }
        observeSource(_settings) { updateCovidRegulationsNewsShown() }
    }

    /**
     * Uses a membership-scoped lookup and has no early return. It therefore sets a value every
     * time it runs, even before a country code exists.
     */
    private val _vodEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        fun updateVodEnabled() {
            value = getBooleanSettingWithMembership(SettingManager.SETTINGS.VOD_ENABLED)
        }
        observeSource(_membership) { updateVodEnabled() }
        observeSource(_countryCode) { updateVodEnabled() }
        observeSource(_settings) { updateVodEnabled() }
    }
    val vodEnabled: ObservableLiveData<Boolean> = _vodEnabled

    /**
     * Read directly by getCarouselBanners when it decides whether to add the vod banner.
     */
    private val _vodBannerShown: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        fun updateVodBannerShown() {
            value = getBooleanSettingWithMembership(SettingManager.SETTINGS.VOD_BANNER_SHOWN)
        }
        observeSource(_membership) { updateVodBannerShown() }
        observeSource(_countryCode) { updateVodBannerShown() }
        observeSource(_settings) { updateVodBannerShown() }
    }

    /**
     * When false, the PT tile shows as coming soon with no action and the PT onboarding news item
     * is dropped. Membership changes also rerun this lookup.
     */
    private val _ptEnabled: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        fun updatePtEnabled() {
            val brandName = resources.getString(R.string.brand)
            val countryCode = _countryCode.currentValue() ?: return
            val booleanSetting = SettingManager.getBooleanSetting(
                application,
                SettingManager.SETTINGS.PT_ENABLED, brandName, countryCode, null, false)
            value = booleanSetting
        }
        observeSource(_membership) { updatePtEnabled() }
        observeSource(_countryCode) { updatePtEnabled() }
        observeSource(_settings) { updatePtEnabled() }
    }
    val ptEnabled: ObservableLiveData<Boolean> = _ptEnabled

    /**
     * Decides whether the PT tile and PT news item appear at all. PT_ENABLED then decides whether
     * they are actionable.
     */
    private val _ptShown: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        fun updatePtShown() {
            val brandName = resources.getString(R.string.brand)
            val countryCode = _countryCode.currentValue() ?: return
            val booleanSetting = SettingManager.getBooleanSetting(
                application,
                SettingManager.SETTINGS.PT_SHOWN, brandName, countryCode, null, false)
            value = booleanSetting
        }
        observeSource(_membership) { updatePtShown() }
        observeSource(_countryCode) { updatePtShown() }
        observeSource(_settings) { updatePtShown() }
    }

    /**
     * Blank link text becomes null. That way the membership tile's null check and
     * getMarketPlaceItems' blank check treat a blank link the same as a missing one.
     */
    private val _membershipLink: ObservableLiveData<String> = MediatorLiveValue<String>().apply {
        fun updateMembershipLink() {
            val membershipLinkSetting = getStringSettingWithMembership(SettingManager.SETTINGS.MEMBERSHIP_LINK)
            value = if (membershipLinkSetting.isBlank()) null else membershipLinkSetting
        }
        observeSource(_membership) { updateMembershipLink() }
        observeSource(_countryCode) { updateMembershipLink() }
        observeSource(_settings) { updateMembershipLink() }
    }
    val membershipLink: ObservableLiveData<String> = _membershipLink

    /**
     * A blank PT_NAME setting falls back to the ptname string resource, so this value is never
     * blank once it is set.
     */
    private val _ptName: ObservableLiveData<String> = MediatorLiveValue<String>().apply {
        fun updatePtName() {
            val ptNameSetting = getStringSettingWithMembership(SettingManager.SETTINGS.PT_NAME)
            value = ptNameSetting.takeIf { !it.isBlank() }
                ?: resources.getString(R.string.ptname)
        }
        observeSource(_membership) { updatePtName() }
        observeSource(_countryCode) { updatePtName() }
        observeSource(_settings) { updatePtName() }
    }
    val ptName: ObservableLiveData<String> = _ptName

    /**
     * Number of booking requests in flight, starting at 0. loadBookingSummary adds 1 before
     * sending and each callback subtracts 1. For example, two overlapping loads give 2, one
     * finishing gives 1, and both finishing gives 0.
     */
    private val _showLoader = MutableLiveValue<Int>().apply {
        setValue(0)
    }
    /**
     * Carries the error of a failed booking summary request as a one-shot event.
     */
    private val _requestErrorEvent = SingleLiveEvent<VolleyError>()
    val showLoader: ObservableLiveData<Int> = _showLoader
    val requestErrorEvent: ObservableLiveData<VolleyError> = _requestErrorEvent

    /**
     * Matches the summary's clubId against the stored club list. The result is null when there is
     * no summary, no club id, or no club with that id.
     */
    val latestClub = SharedUtils.map(_bookingSummaryModel) { bookingSummaryModel ->
        bookingSummaryModel?.clubId?.toInt()?.let { latestClubId ->
            CountryDataStorage
                .clubsOrEmptyList(application)
                .firstOrNull { it.id == latestClubId }
        }
    }
    /**
     * The club row and its placeholder are complementary: for any latestClub value exactly one of
     * them is VISIBLE.
     */
    val quickSearchClubViewVisibility = SharedUtils.map(latestClub) { clubModel ->
        if (clubModel == null) View.GONE else View.VISIBLE
    }
    val quickSearchClubPlaceholderVisibility = SharedUtils.map(latestClub) { clubModel ->
        if (clubModel == null) View.VISIBLE else View.GONE
    }

    /**
     * Same lookup as latestClub, but against the stored instructor list.
     */
    val latestInstructor = SharedUtils.map(_bookingSummaryModel) { bookingSummaryModel ->
        bookingSummaryModel?.instructorId?.toInt()?.let { latestInstructorId ->
            CountryDataStorage
                .instructorsOrEmptyList(application)
                .firstOrNull { it.id == latestInstructorId }
        }
    }
    /**
     * Same complementary pair as the club views, driven by latestInstructor.
     */
    val quickSearchInstructorViewVisibility = SharedUtils.map(latestInstructor) { instructorModel ->
        if (instructorModel == null) View.GONE else View.VISIBLE
    }
    val quickSearchInstructorPlaceholderVisibility = SharedUtils.map(latestInstructor) { instructorModel ->
        if (instructorModel == null) View.VISIBLE else View.GONE
    }

    /**
     * Carousel banners. The build returns early until vodEnabled, vodAccess, vodBannerShown and
     * the country code all have values, then produces at most two entries. Every source registered
     * at the end of this block reruns the build, whether or not its value goes into the list.
     */
    val carouselDataset: ObservableLiveData<List<HomeCarouselViewModel>> = MediatorLiveValue<List<HomeCarouselViewModel>>().apply {
        fun updateCarouselDataset() {
            val vodEnabled = _vodEnabled.currentValue() ?: return
            val vodAccess = _vodAccess.currentValue() ?: return
            val vodBannerShown = _vodBannerShown.currentValue() ?: return
            val countryCode = _countryCode.currentValue() ?: return
            val user = _user.currentValue()
            val membership = _membership.value

            listOf("my")

            var referAFriendData: HomeCarouselViewModel? = null
            // The refer-a-friend banner is built only when canShare is exactly true; null counts
            // as unavailable.
            if (isReferAFriendAvailable().currentValue() == true) {
                // The brand resource picks the drawable, and any brand other than ff or cf falls
                // back to the ff banner.
                referAFriendData = resources.getString(R.string.brand).let { brandCode ->
                    val bannerId = when (brandCode) {
                        "ff" -> R.drawable.raf_banner_ff
                        "cf" -> R.drawable.raf_banner_cf
                        else -> R.drawable.raf_banner_ff
                    }
                    // Title and subtitle are looked up by resource name with the brand code
                    // appended, falling back to the ff strings. For example, brand cf looks up
                    // app_home_tile_refer_a_friend_title_cf. Both texts are then uppercased.
                    val bannerTitle = ResourceText.getStringByName(resources, "app_home_tile_refer_a_friend_title_$brandCode", resources.getString(R.string.app_home_tile_refer_a_friend_title_ff))
                    val bannerPrice = ResourceText.getStringByName(resources, "app_home_tile_refer_a_friend_subtitle_$brandCode", resources.getString(R.string.app_home_tile_refer_a_friend_subtitle_ff))
                    HomeCarouselViewModel(
                        bannerId,
                        bannerTitle.uppercase(),
                        bannerPrice.uppercase(),
                        0,
                        0,
                        8,
                        HomeCarouselTypeEnum.REFER_A_FRIEND
                    )
                }
            }

            var triAccessData: HomeCarouselViewModel? = null
            // The tri-access banner requires a country code of exactly "my". This comparison is
            // case-sensitive, unlike the sg checks in the news builder. Every brand maps to the
            // same drawable.
            if (countryCode == "my") {
                resources.getString(R.string.brand).let { brandCode ->
                    val bannerId = when (brandCode) {
                        "ff" -> R.drawable.tri_access_banner
                        "cf" -> R.drawable.tri_access_banner
                        else -> R.drawable.tri_access_banner
                    }
                    triAccessData = HomeCarouselViewModel(
                        bannerId,
                        "",
                        "",
                        8,
                        8,
                        8,
                        HomeCarouselTypeEnum.TRI_ACCESS
                    )
                }
            }

            // listOfNotNull drops banners that were not built, leaving 0, 1 or 2 entries with
            // refer-a-friend first. For example, with canShare true and country "my", the list has
            // 2 entries and carouselShowIndicator becomes true.
            value = listOfNotNull(
                referAFriendData,
                triAccessData,
            )
        }

        observeSource(_user) { updateCarouselDataset() }
        observeSource(_membership) { updateCarouselDataset() }
        observeSource(vodEnabled) { updateCarouselDataset() }
        observeSource(vodAccess) { updateCarouselDataset() }
        observeSource(_vodBannerShown) { updateCarouselDataset() }
        observeSource(_countryCode) { updateCarouselDataset() }
        observeSource(isExperienceSurveyActive()) { updateCarouselDataset() }
        observeSource(surveyLink) { updateCarouselDataset() }
        observeSource(isReferAFriendAvailable()) { updateCarouselDataset() }
    }
    /**
     * distinctUntilChanged stops the indicator from emitting again when a rebuild leaves the count
     * on the same side of 1.
     */
    val carouselShowIndicator: LiveData<Boolean> =
        SharedUtils.map(carouselDataset) { carouselDataSet -> carouselDataSet.size > 1 }
            .distinctUntilChanged()
    val carouselVisibility = SharedUtils.map(carouselDataset) { carouselDataSet ->
        if (carouselDataSet.isNotEmpty()) View.VISIBLE
        else View.GONE
    }

    /**
     * Starts as an empty list, so marketplaceSectionVisibility stays GONE until all seven inputs
     * checked below have values.
     */
    private val _marketplaceDataset = MediatorLiveValue<List<MarketplaceTileViewModel>>().apply {
        value = emptyList()

        fun updateMarketplaceDataset() {
            val solteTiaEnabled = _solteTiaEnabled.currentValue() ?: return
            val vodEnabledValue = _vodEnabled.currentValue() ?: return
            val ptEnabledValue = _ptEnabled.currentValue() ?: return
            val ptShownValue = _ptShown.currentValue() ?: return
            val vodAccessValue = _vodAccess.currentValue() ?: return
            val ptNameValue = _ptName.currentValue() ?: return
            val countryCode = _countryCode.currentValue() ?: return

            // User, membership and link may be null. They choose between tile variants rather than
            // block the build.
            val user = _user.currentValue()
            val membership = _membership.value
            val membershipLink = _membershipLink.value

            val isMarketplaceVodPassAvailable = listOf("sg", "ph").contains(countryCode)

            // The VOD tile exists only when vodAccess is true. Its type and action then follow
            // vodEnabled and the user: disabled gives COMING_SOON and MARKET_VC_UNABLE, no user
            // gives UPGRADE and MARKET_VC_NO_ACCOUNT, and otherwise the tile is AVAILABLE with
            // MARKET_VC_WEXER.
            val vodData =
                if (vodAccessValue) {
                    MarketplaceTileViewModel(
                        resourceId = R.drawable.vod_tile,
                        name = resources.getString(R.string.virtual_classes),
                        tileType = if (!vodEnabledValue) TileType.COMING_SOON
                        else if (user == null) TileType.UPGRADE
                        else if (!vodAccessValue) TileType.UPGRADE
                        else TileType.AVAILABLE,
                        actionType = if (!vodEnabledValue) HomeMarketPlaceTypeEnum.MARKET_VC_UNABLE
                        else if (user == null) HomeMarketPlaceTypeEnum.MARKET_VC_NO_ACCOUNT
                        else if (!vodAccessValue) HomeMarketPlaceTypeEnum.MARKET_VC_UPGRADE
                        else HomeMarketPlaceTypeEnum.MARKET_VC_WEXER
                    )
                } else null

            // The daily pass tile is always present. When it is disabled it shows COMING_SOON with
            // a null action, so tapping it posts null.
            val solteTiaData =
                MarketplaceTileViewModel(
                    resourceId = R.drawable.daily_pass_tile,
                    name = resources.getString(R.string.daily_pass),
                    tileType = if (solteTiaEnabled)
                        TileType.AVAILABLE
                    else TileType.COMING_SOON,
                    actionType = if (solteTiaEnabled) HomeMarketPlaceTypeEnum.MARKET_DP else null
                )

            // Shown only to users without a membership who have a non-blank membership link.
            val membershipData =
                if (membership == null && membershipLink != null) {
                    MarketplaceTileViewModel(
                        resourceId = R.drawable.membership_tile,
                        name = resources.getString(R.string.membership),
                        tileType = TileType.AVAILABLE,
                        actionType = HomeMarketPlaceTypeEnum.MARKET_JN
                    )
                } else null

            // Present only when PT_SHOWN is set. PT_ENABLED picks AVAILABLE or COMING_SOON, and
            // when enabled a null user selects MARKET_PT_NO_ACCOUNT.
            val personalTrainingData = if (ptShownValue) MarketplaceTileViewModel(
                resourceId = R.drawable.personal_trainer_tile,
                name = ptNameValue,
                tileType = if (ptEnabledValue)
                    TileType.AVAILABLE
                else TileType.COMING_SOON,
                actionType = if (ptEnabledValue)
                    if (user == null) HomeMarketPlaceTypeEnum.MARKET_PT_NO_ACCOUNT
                    else HomeMarketPlaceTypeEnum.MARKET_PT
                else null
            ) else null

            // This order is both the display order and the index that marketPlaceItemClickAction
            // uses. For example, with PT hidden, no vodAccess and a member user, only the daily
            // pass tile remains, at position 0.
            value = listOfNotNull(
                personalTrainingData,
                vodData,
                solteTiaData,
                membershipData,
            )
        }

        // These names resolve to the public aliases of the same private flags, so each change
        // still triggers this rebuild.
        observeSource(solteTiaEnabled) { updateMarketplaceDataset() }
        observeSource(vodEnabled) { updateMarketplaceDataset() }
        observeSource(ptEnabled) { updateMarketplaceDataset() }
        observeSource(_ptShown) { updateMarketplaceDataset() }
        observeSource(_covidRegulationsNewsShown) { updateMarketplaceDataset() }
        observeSource(vodAccess) { updateMarketplaceDataset() }
        observeSource(_user) { updateMarketplaceDataset() }
        observeSource(ptName) { updateMarketplaceDataset() }
        observeSource(_membership) { updateMarketplaceDataset() }
        observeSource(membershipLink) { updateMarketplaceDataset() }
        observeSource(_countryCode) { updateMarketplaceDataset() }
    }

    /**
     * News tiles start empty. The build waits until the country code, both PT flags, the PT name,
     * the covid flag, the VOD flag and the booking limit all have values.
     */
    private val _newsDataset = MediatorLiveValue<List<MarketplaceTileViewModel>>().apply {
        value = emptyList()

        fun updateNewsDataset() {
            val user = _user.currentValue()
            val countryCode = _countryCode.currentValue() ?: return
            val ptEnabledValue = _ptEnabled.currentValue() ?: return
            val ptShownValue = _ptShown.currentValue() ?: return
            val ptNameValue = _ptName.currentValue() ?: return
            val covidRegulationsNewsShownValue = _covidRegulationsNewsShown.currentValue() ?: return
            val vodEnabledValue = _vodEnabled.currentValue() ?: return
            val bookingLimitValue = _bookingLimit.currentValue() ?: return

            // aiaOn may be null, and only an exact true shows the QR-relocation tile.
            val aiaOnValue = aiaOn.value

            // The sg comparison ignores case, so "SG" also qualifies. Each tile carries its own
            // dialogName key alongside the action.
            val singaporeReopeningData =
                if (user != null && countryCode.equals("sg", ignoreCase = true)) {
                    MarketplaceTileViewModel(
                        resourceId = null,
                        name = resources.getString(R.string.app_news_singapore_reopening_tile_title),
                        tileType = TileType.AVAILABLE,
                        dialogName = "has_seen_singapore_reopening_popup",
                        actionType = HomeMarketPlaceTypeEnum.NEWS_SG
                    )
                } else null

            // Needs a member user and the covid-regulations setting.
            val covidRegulationsData =
                if (user != null && user.isMember && covidRegulationsNewsShownValue) {
                    MarketplaceTileViewModel(
                        resourceId = null,
                        name = resources.getString(R.string.app_news_tile_covid_tile_title),
                        tileType = TileType.AVAILABLE,
                        dialogName = "has_seen_covid_regulations_popup",
                        actionType = HomeMarketPlaceTypeEnum.NEWS_CV
                    )
                } else null

            // Needs a member user and aiaOn being true.
            val qrCodeRelocated =
                if (user != null && user.isMember && aiaOnValue == true
                ) {
                    MarketplaceTileViewModel(
                        resourceId = null,
                        name = resources.getString(R.string.app_news_qr_code_relocated_tile_title),
                        tileType = TileType.AVAILABLE,
                        dialogName = "has_seen_qr_relocated_popup",
                        actionType = HomeMarketPlaceTypeEnum.NEWS_QR
                    )
                } else null

            // A user plus a booking limit of 0 or more, as described at the limit's declaration.
            val bookingLimitationsNews =
                if (user != null && bookingLimitValue >= 0) {
                    MarketplaceTileViewModel(
                        resourceId = null,
                        name = resources.getString(R.string.booking_limitation_for_your_safety),
                        tileType = TileType.AVAILABLE,
                        dialogName = "has_seen_booking_limit_popup",
                        actionType = HomeMarketPlaceTypeEnum.NEWS_LI
                    )
                } else null

            // Shown to every member user, regardless of any setting.
            val penaltyGracePeriodData =
                if (user != null && user.isMember) {
                    MarketplaceTileViewModel(
                        resourceId = null,
                        name = resources.getString(R.string.penalty_dialog_title),
                        tileType = TileType.AVAILABLE,
                        dialogName = "has_seen_penalty_rules_popup",
                        actionType = HomeMarketPlaceTypeEnum.NEWS_PE
                    )
                } else null

            // Requires PT to be both shown and enabled. This is the only news tile that needs no
            // user.
            val ptOnBoardingData =
                if (ptShownValue && ptEnabledValue) MarketplaceTileViewModel(
                    resourceId = null,
                    name = resources.getString(R.string.app_pt_app_news_title),
                    tileType = TileType.AVAILABLE,
                    dialogName = "has_seen_online_pt_service_popup",
                    actionType = HomeMarketPlaceTypeEnum.NEWS_PT
                ) else null

            // Positions in this list are what newsItemClickAction indexes. Penalty comes before
            // booking limit here, which differs from the order the tiles are declared in.
            value = listOfNotNull(
                singaporeReopeningData,
                covidRegulationsData,
                qrCodeRelocated,
                penaltyGracePeriodData,
                bookingLimitationsNews,
                ptOnBoardingData,
            )
        }

        observeSource(_user) { updateNewsDataset() }
        observeSource(_countryCode) { updateNewsDataset() }
        observeSource(ptEnabled) { updateNewsDataset() }
        observeSource(_ptShown) { updateNewsDataset() }
        observeSource(ptName) { updateNewsDataset() }
        observeSource(_covidRegulationsNewsShown) { updateNewsDataset() }
        observeSource(vodEnabled) { updateNewsDataset() }
        observeSource(_bookingLimit) { updateNewsDataset() }
        observeSource(aiaOn) { updateNewsDataset() }
    }

    /**
     * Both section visibilities follow their list: empty means GONE.
     */
    val marketplaceSectionVisibility = SharedUtils.map(_marketplaceDataset) { dataset ->
        if (dataset.isEmpty()) View.GONE else View.VISIBLE
    }
    val newsSectionVisibility = SharedUtils.map(_newsDataset) { dataset ->
        if (dataset.isEmpty()) View.GONE else View.VISIBLE
    }
    val topicDataset = _topics
    val marketplaceDataset: ObservableLiveData<List<MarketplaceTileViewModel>> = _marketplaceDataset
    val newsDataset: ObservableLiveData<List<MarketplaceTileViewModel>> = _newsDataset

    /**
     * Reads a boolean setting for the brand and current country with false as the fallback. Unlike
     * the flags above, it does not stop on a null country code; it passes that null to
     * SettingManager.
     */
    fun getMedalliaSettingEnabled(setting: SettingManager.SETTINGS): Boolean {
        return SettingManager.getBooleanSetting(
            getApplication<Application>(),
            setting, resources.getString(R.string.brand), _countryCode.currentValue(), null, false)
    }

    /**
     * A getter with no backing field. This is why _newsDataset's initializer above can observe it:
     * countryViewModel is already initialized by then. surveyLink and the survey and referral
     * functions rely on the same ordering.
     */
    val aiaOn: LiveData<Boolean>
        get() = countryViewModel.aiaOn

    val referralCode: ObservableLiveData<String?>
        get() = referAFriend.referralId

    val triggeredReferAFriendMessage: ObservableLiveData<String>
        get() = referAFriend.shareMessageEvent

    val surveyLink: ObservableLiveData<String?>
        get() = surveyStatus.surveyLink

    fun isExperienceSurveyActive(): ObservableLiveData<Boolean> = surveyStatus.surveyVisible

    fun isExperienceSurveyMessageDismissible(): Boolean = surveyStatus.isExperienceSurveyMessageDismissible()

    fun isReferAFriendAvailable(): ObservableLiveData<Boolean> = referAFriend.canShare

    /**
     * These wrappers forward to canFetchSettings. The live variants cast the result to the stated
     * element type without a check.
     */
    fun getBooleanSettingWithApp(setting: SettingManager.SETTINGS): Boolean =
        canFetchSettings.getBooleanSettingWithApp(setting)

    fun getBooleanSettingWithMembership(setting: SettingManager.SETTINGS): Boolean =
        canFetchSettings.getBooleanSettingWithMembership(setting)

    fun getIntSettingWithApp(setting: SettingManager.SETTINGS): Int =
        canFetchSettings.getIntSettingWithApp(setting)

    fun getIntSettingWithMembership(setting: SettingManager.SETTINGS): Int =
        canFetchSettings.getIntSettingWithMembership(setting)

    @Suppress("UNCHECKED_CAST")
    fun getLiveBooleanSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> =
        canFetchSettings.getLiveBooleanSettingWithApp(setting) as ObservableLiveData<Boolean>

    @Suppress("UNCHECKED_CAST")
    fun getLiveBooleanSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Boolean> =
        canFetchSettings.getLiveBooleanSettingWithMembership(setting) as ObservableLiveData<Boolean>

    @Suppress("UNCHECKED_CAST")
    fun getLiveIntSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<Int> =
        canFetchSettings.getLiveIntSettingWithApp(setting) as ObservableLiveData<Int>

    @Suppress("UNCHECKED_CAST")
    fun getLiveIntSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<Int> =
        canFetchSettings.getLiveIntSettingWithMembership(setting) as ObservableLiveData<Int>

    @Suppress("UNCHECKED_CAST")
    fun getLiveStringSettingWithApp(setting: SettingManager.SETTINGS): ObservableLiveData<String> =
        canFetchSettings.getLiveStringSettingWithApp(setting) as ObservableLiveData<String>

    @Suppress("UNCHECKED_CAST")
    fun getLiveStringSettingWithMembership(setting: SettingManager.SETTINGS): ObservableLiveData<String> =
        canFetchSettings.getLiveStringSettingWithMembership(setting) as ObservableLiveData<String>

    /**
     * A null setting becomes an empty string, so callers such as the membership link and the PT
     * name need only a blank check.
     */
    fun getStringSettingWithApp(setting: SettingManager.SETTINGS): String =
        canFetchSettings.getStringSettingWithApp(setting) ?: ""

    fun getStringSettingWithMembership(setting: SettingManager.SETTINGS): String =
        canFetchSettings.getStringSettingWithMembership(setting) ?: ""

    /**
     * Only forwards to the referral helper's updateReferralLink.
     */
    fun triggerReferAFriend() = referAFriend.updateReferralLink()

    /**
     * Builds banner keys from current values without observing anything. The !! reads require the
     * three VOD values to be set, otherwise they throw NullPointerException. For example, banner
     * shown, VOD enabled, no access and country "de" gives ["vod"], followed by "refer_a_friend"
     * when canShare is true.
     */
    fun getCarouselBanners(): ArrayList<String> {
        val vodEnabled = _vodEnabled.value!!
        val vodAccess = _vodAccess.value!!
        val vodBannerShown = _vodBannerShown.value!!
        val countryCode = _countryCode.currentValue()

        val banners = ArrayList<String>()

        val isEnabledForCountryAndMembership =
            countryCode !in listOf("sg", "ph")

        if (vodBannerShown &&
            vodEnabled &&
            !vodAccess &&
            isEnabledForCountryAndMembership
        ) {
            banners.add("vod")
        }

        val referAFriend = isReferAFriendAvailable().value
        if (referAFriend == true) {
            banners.add("refer_a_friend")
        }

        return banners
    }

    /**
     * Snapshot counterpart of the news list: ids 1 to 6 follow the news tile conditions and order
     * (sg, covid, QR, penalty, booking limit, PT). Id 7 is added for a user with VOD enabled and
     * has no tile. Null inputs simply fail their checks instead of stopping the build.
     */
    fun getLatestNews(): ArrayList<Int> {
        val latestNews = ArrayList<Int>()
        val user = _user.currentValue()
        val countryCode = _countryCode.currentValue()
        val covidRegulationsNewsShown = _covidRegulationsNewsShown.currentValue()
        val bookingLimitValue = _bookingLimit.currentValue()
        val vodEnabled = _vodEnabled.currentValue()
        val ptEnabled = _ptEnabled.currentValue()
        val ptShown = _ptShown.currentValue()

        if (user != null && countryCode.equals("sg", ignoreCase = true)) {
            latestNews.add(1)
        }
        if (user != null && user.isMember && covidRegulationsNewsShown == true) {
            latestNews.add(2)
        }
        if (user != null && user.isMember &&
            aiaOn.value == true
        ) {
            latestNews.add(3)
        }
        if (user != null && user.isMember) {
            latestNews.add(4)
        }
        if (user != null && bookingLimitValue != null && bookingLimitValue >= 0) {
            latestNews.add(5)
        }
        if (ptShown == true && ptEnabled == true) {
            latestNews.add(6)
        }
        if (user != null && vodEnabled == true) {
            latestNews.add(7)
        }

        return latestNews
    }

    /**
     * Snapshot of the marketplace items with missing flags treated as false. Ids 1 to 4 correspond
     * to PT, VOD, membership and daily pass, and the daily pass item is always added last.
     */
    fun getMarketPlaceItems(): ArrayList<MarketPlaceItem> {
        val marketPlaceItems = ArrayList<MarketPlaceItem>()
        val countryCode = _countryCode.currentValue()
        val ptShown = _ptShown.currentValue()
        val membership = _membership.value
        val solteTiaEnabled = _solteTiaEnabled.currentValue() ?: false
        val vodEnabled = _vodEnabled.currentValue() ?: false
        val ptEnabled = _ptEnabled.currentValue() ?: false
        val vodAccess = _vodAccess.currentValue() ?: false
        val isMarketplaceVodPassAvailable = countryCode in listOf("sg", "ph")

        if (ptShown == true) marketPlaceItems.add(MarketPlaceItem(ptName.value, 1, false, ptEnabled))
        if (vodAccess) marketPlaceItems.add(MarketPlaceItem(resources.getString(R.string.virtual_classes), 2, !vodAccess, vodEnabled))
        if (membership == null && !_membershipLink.value.isNullOrBlank()) marketPlaceItems.add(MarketPlaceItem(resources.getString(R.string.membership), 3, false, true))
        marketPlaceItems.add(MarketPlaceItem(resources.getString(R.string.daily_pass), 4, false, solteTiaEnabled))

        return marketPlaceItems
    }

    /**
     * Compares the enums' value fields, not the enum instances. With no user both parts are false,
     * so the result is false.
     */
    fun isAccountDeletionStateCompletedAndUserIsMember(): Boolean {
        val isCompleted = _user.currentValue()?.accountDeletionState?.value ==
            AccountDeletionStateEnum.COMPLETED.value
        return isCompleted and (_user.currentValue()?.isMember() == true)
    }

    fun isAccountDeletionStateRequested(): Boolean {
        return _user.currentValue()?.accountDeletionState?.value ==
            AccountDeletionStateEnum.REQUESTED.value
    }

    /**
     * Runs only when WebServiceManager returns a bearer header, so without one there is no request
     * and no change to the loader count. The request is tagged with name(), which lets Volley's
     * cancelAll(tag) drop it.
     */
    fun loadBookingSummary() {
        val application = getApplication<ApplicationClass>()
        if (WebServiceManager.getBearerHeader(application) != null) {
            // ?: 0 covers an unset count. The callbacks use ?: 1, so an unset count drops to 0
            // rather than -1.
            _showLoader.setValue((_showLoader.value ?: 0) + 1)
            val booking = WebServiceManager.getApis().getBooking()
            val request = booking.summary<ApiResponse<BookingSummaryModel>>(
                getApplication<ApplicationClass>(),
                { response ->
                    _showLoader.setValue((_showLoader.value ?: 1) - 1)
                    // The response data is saved under the "booking_summary" key.
                    SharedUtils.saveValue(application, response.data, "booking_summary")
                },
                { error ->
                    _requestErrorEvent.setValue(error)
                    _showLoader.setValue((_showLoader.value ?: 1) - 1)
                }
            )
            request.setTag(name())
            requestQueue.add(request)
        }
    }

    /**
     * The position indexes the current carousel list. A null list posts null, and an out-of-range
     * position throws IndexOutOfBoundsException from get.
     */
    fun carouselItemClickAction(position: Int) =
        _carouselItemClickEvent
            .setValue(carouselDataset.value?.get(position)?.homeCarouselType)

    fun marketPlaceItemClickAction(position: Int) =
        _marketPlaceItemClickEvent
            .setValue(marketplaceDataset.value?.get(position)?.actionType)

    /**
     * News taps reuse the marketplace event, so observers can tell the two apart only by
     * actionType.
     */
    fun newsItemClickAction(position: Int) =
        _marketPlaceItemClickEvent
            .setValue(newsDataset.value?.get(position)?.actionType)

}
