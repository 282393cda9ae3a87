/*
 * Maps a user model to the message and terms link shown on the VOD upgrade form, or to null when
 * the model is null. The message resource is looked up by a name built from the access level and
 * country code, and the generic full- or limited-access string is used when no such resource
 * exists. The link comes from Links for the user's brand and country, and a blank value becomes
 * null.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.app.Application
import android.content.res.Resources
import androidx.arch.core.util.Function
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import core.shared.common.config.Links

internal class TermsBundleMapper(private val resources: Resources, private val application: Application) :
    Function<UserModel?, Pair<String, String?>?> {
    override fun apply(model: UserModel?) =
        model?.let { userModel ->
            val brandCode = userModel.membership?.brandCode ?: resources.getString(R.string.brand)
            val countryCode = userModel.membership?.countryCode ?: storedCountryCode(application)
            // getIdentifier returns 0 when no resource has the built name, so takeIf(it > 0) drops
            // to the generic string; e.g. a full-access user with country code X gets
            // upgrade_form_vod_terms_message_full_access_X only if that string exists.
            val messageRes =
                (if (userModel.hasFullAccess)
                    resources.getIdentifier(
                        "upgrade_form_vod_terms_message_full_access_$countryCode",
                        "string",
                        application.packageName
                    )
                else
                    resources.getIdentifier(
                        "upgrade_form_vod_terms_message_limited_access_$countryCode",
                        "string",
                        application.packageName
                    )).takeIf { it > 0 } ?: (if (userModel.hasFullAccess)
                    R.string.upgrade_form_vod_terms_message_full_access
                else
                    R.string.upgrade_form_vod_terms_message_limited_access)
            val message = resources.getString(messageRes)
            val tAndCsLink = Links.getValue(application, Links.TERMS_AND_CONDITIONS_LINK, brandCode, countryCode, null)
                .takeIf { it.isNotBlank() }
            message to tAndCsLink
        }
}
