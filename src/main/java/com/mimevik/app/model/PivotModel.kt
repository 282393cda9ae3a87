package com.mimevik.app.model

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Locale

/**
 * Model class for pivot model
 *
 * @property brandCode brand code
 * @property countryCode country code
 * @property membershipLink link to club membership fill, may be null or empty
 * @property policyUrl url link of policy
 * @property ptName name of personal trainer
 */
data class PivotModel(
    @SerializedName("brand_code")
    val brandCode: String? = null,
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("membership_link")
    val membershipLink: String? = null,
    @SerializedName("policy_url")
    val policyUrl: String? = null,
    @SerializedName("pt_name")
    val ptName: String? = null,
    @SerializedName("career_link")
    val careerLink: String? = null,
    @SerializedName("health_statement_link")
    val healthStatementLink: String? = null,
    @SerializedName("terms_link")
    val termsLink: String? = null,
    @SerializedName("faqs_link")
    val faqsLink: String? = null,
    @SerializedName("club_finder_link")
    val clubFinderLink: String? = null,
    @SerializedName("homepage_link")
    val homepageLink: String? = null
) : Serializable {

    /**
     * Returns link to membership application fill page. Link have priority:
     * 1. Link to membership fill page.
     * 2. Link club finder page.
     * 3. Link to home page.
     * 4. If all link is empty, then return null.
     */
    fun getNonMemberViewLink(): String? =
        when {
            // Empty strings count as missing, so a blank membership link falls through to the club
            // finder and then to the homepage.
            !membershipLink.isNullOrEmpty() -> membershipLink
            !clubFinderLink.isNullOrEmpty() -> clubFinderLink
            !homepageLink.isNullOrEmpty() -> homepageLink
            else -> null
        }

    /**
     * Returns link to PAR-Q page with current language depending on app locale
     *
     * @param context context
     *
     * @return link to PAR-Q with current language code
     */
    fun getParQLink(context: Context): String? =
        healthStatementLink?.let {
            // Falls back to English when the configured locale can't be read
            val locale: Locale = try {
                // API 24 added a locale list whose first entry is the primary locale; older
                // releases only expose the single, since-deprecated locale field.
                if (Build.VERSION.SDK_INT >= 24) {
                    context.resources.configuration.locales[0]
                } else {
                    context.resources.configuration.locale
                }
            } catch (e: Exception) {
                Locale.ENGLISH
            }
            // Only the language part is used, joined with '&', so the stored link needs an
            // existing query string; a Thai locale turns "...?id=1" into "...?id=1&lang=th".
            healthStatementLink + "&lang=${locale.language}"
        }

    /**
     * Returns link to terms and conditions with current language depending on app locale
     *
     * @param context context
     *
     * @return link to terms and conditions with current language code
     */
    fun getTermsLink(context: Context): String? =
        termsLink?.let {
            // Falls back to English when the configured locale can't be read
            val locale: Locale = try {
                // Same locale lookup as for the PAR-Q link; keep both in step.
                if (Build.VERSION.SDK_INT >= 24) {
                    context.resources.configuration.locales[0]
                } else {
                    context.resources.configuration.locale
                }
            } catch (e: Exception) {
                Locale.ENGLISH
            }
            termsLink + "&lang=${locale.language}"
        }

    companion object {
        /**
         * Fixed so serialized instances stay readable across builds; change it only when a field
         * change breaks compatibility.
         */
        private const val serialVersionUID = 0x14L
    }
}
