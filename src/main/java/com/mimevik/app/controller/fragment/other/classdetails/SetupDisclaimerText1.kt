/*
 * Builds the booking penalty disclaimer, returning null unless the fragment reports the user as
 * penalised.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.ClassModel
import app.util.helpers.DateFormatUtils

internal class SetupDisclaimerText1(
  private val fragment: ClassDetailsFragment,
  private val activity: Activity,
  private val model: ClassModel
) : (ClassModel) -> String? {
  override fun invoke(model: ClassModel): String? = when {
    // The message gets the unattendedPenalty count as a string and PENALTY_ROLLING_DAYS formatted
    // as days, with 30 as getIntSetting's last argument.
    fragment.isPenalised() -> fragment.getString(
        R.string.you_cannot_book_penalty,
        "${fragment.unattendedPenalty}",
        DateFormatUtils.formatDays(activity,
            SettingManager.getIntSetting(activity, SETTINGS.PENALTY_ROLLING_DAYS,
                this.model.club(activity), 30)))
    else -> null
  }
}
