package com.mimevik.app.manager

import android.content.Context
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.PivotModel
import com.mimevik.app.model.SettingModel
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import java.util.Locale

/**
 * Reads the backend settings stored under "settings" (the country data download keeps only the keys
 * of SETTINGS). A setting may name a brand and a country; one without them applies to every brand
 * or country, and the most specific match wins. A null brand or country in a lookup matches any.
 */
object SettingManager {

    enum class SETTINGS {
        BOOKING_LIMIT,
        BOOK_START_TIME,
        BOOK_END_TIME,
        WAITLIST_START_TIME,
        WAITLIST_END_TIME,
        CLASS_RELEASE_LOGIC,
        FIXED_BOOK_AVAILABLE_TIME,
        FIXED_BOOK_START_TIME,
        FIXED_WAITLIST_AVAILABLE_TIME,
        FIXED_WAITLIST_START_TIME,
        PENALTY_BOOKING_CANCEL_TIME,
        PENALTY_WAITLIST_CANCEL_TIME,
        PENALTY_ROLLING_DAYS,
        PENALTY_SPREE_SIZE,
        PENALTY_DURATION,
        GRACE_DURATION_DELETE_ACCOUNT,
        MAX_CLASS_PRICE,
        COUNTRY_TIMEZONE,
        SUPPORT_PHONE,
        SELF_SERVICE_URL,
        GOXPRO_URL,
        WEXER_URLS,
        PT_NAME,
        PT_ENABLED,
        PT_SHOWN,
        VOD_ENABLED,
        VOD_BANNER_SHOWN,
        VOD_OFFERS,
        DAILY_PASS_ENABLED,
        COVID_REGULATIONS_NEWS_SHOWN,
        MEMBERSHIP_LINK,
        CLUB_FINDER_LINK,
        HOMEPAGE_LINK,
        TERMS_LINK,
        HEALTH_STATEMENT_LINK,
        POLICY_LINK,
        FAQS_LINK,
        CAREER_LINK,
        REFER_A_FRIEND_LINK,
        SURVEY_EXPERIENCE_LINK,
        FF_UNIQUE_EMAIL_V2,
        FF_CHECKOUT_TIMER,
        FF_BOOKING_RETRIES,
        FF_QR_CHECK_OUT_RELOAD;

        /** The key the backend sends the setting under: the name in lower case. */
        val key: String get() = name.lowercase(Locale.ROOT)
    }

    /**
     * The value of [setting] for the brand and country, or "" when there is none. [settings] is the
     * list to search; null searches the stored settings.
     */
    @JvmStatic
    fun getSetting(
        context: Context?,
        setting: SETTINGS,
        brandCode: String?,
        countryCode: String?,
        settings: List<SettingModel>?,
    ): String = find(context, setting, brandCode, countryCode, settings)?.value ?: ""

    /** The value as an Int; [default] when there is none or it is not a whole number. */
    @JvmStatic
    fun getIntSetting(
        context: Context?,
        setting: SETTINGS,
        brandCode: String?,
        countryCode: String?,
        settings: List<SettingModel>?,
        default: Int,
    ): Int = getSetting(context, setting, brandCode, countryCode, settings).trim().toIntOrNull() ?: default

    /** The value for the club's brand and country as an Int; [default] when there is none. */
    @JvmStatic
    fun getIntSetting(context: Context?, setting: SETTINGS, club: ClubModel?, default: Int): Int =
        getIntSetting(context, setting, club?.brandCode, club?.countryCode, null, default)

    /** The value for the club's brand and country, or "" when there is none. */
    @JvmStatic
    fun getStringSetting(context: Context?, setting: SETTINGS, club: ClubModel?): String =
        getSetting(context, setting, club?.brandCode, club?.countryCode, null)

    /** "true" or "false" in any case; [default] when there is none or it is something else. */
    @JvmStatic
    fun getBooleanSetting(
        context: Context?,
        setting: SETTINGS,
        brandCode: String?,
        countryCode: String?,
        settings: List<SettingModel>?,
        default: Boolean,
    ): Boolean = when (getSetting(context, setting, brandCode, countryCode, settings).trim().lowercase(Locale.ROOT)) {
        "true" -> true
        "false" -> false
        else -> default
    }

    /**
     * The terms and conditions link with the app language added ("&lang=en"), or null when the
     * brand and country have none.
     */
    @JvmStatic
    fun getTermsLink(context: Context, brandCode: String?, countryCode: String?): String? =
        pivot(context, brandCode, countryCode).getTermsLink(context)

    /** The health statement (PAR-Q) link with the app language added, or null when there is none. */
    @JvmStatic
    fun getHealthPolicyLink(context: Context, brandCode: String?, countryCode: String?): String? =
        pivot(context, brandCode, countryCode).getParQLink(context)

    /**
     * Where a non-member can become one: the membership link, else the club finder, else the
     * home page; null when all are blank.
     */
    @JvmStatic
    fun getNonMemberViewLink(context: Context, brandCode: String?, countryCode: String?): String? =
        pivot(context, brandCode, countryCode).getNonMemberViewLink()

    private fun pivot(context: Context, brandCode: String?, countryCode: String?): PivotModel {
        fun link(setting: SETTINGS) = getSetting(context, setting, brandCode, countryCode, null).ifBlank { null }
        return PivotModel(
            brandCode = brandCode,
            countryCode = countryCode,
            membershipLink = link(SETTINGS.MEMBERSHIP_LINK),
            healthStatementLink = link(SETTINGS.HEALTH_STATEMENT_LINK),
            termsLink = link(SETTINGS.TERMS_LINK),
            clubFinderLink = link(SETTINGS.CLUB_FINDER_LINK),
            homepageLink = link(SETTINGS.HOMEPAGE_LINK),
        )
    }

    private fun find(
        context: Context?,
        setting: SETTINGS,
        brandCode: String?,
        countryCode: String?,
        settings: List<SettingModel>?,
    ): SettingModel? {
        val all = settings ?: MandatoryDataStorage.loadSettings(context) ?: listOf()
        return all
            .filter { it.key == setting.key && matches(it.brandCode, brandCode) && matches(it.countryCode, countryCode) }
            // A country match counts more than a brand match.
            .maxByOrNull { (if (it.countryCode != null) 2 else 0) + (if (it.brandCode != null) 1 else 0) }
    }

    private fun matches(own: String?, wanted: String?) =
        own == null || wanted == null || own.equals(wanted, ignoreCase = true)
}
