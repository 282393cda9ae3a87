/*
 * Builds the waitlist penalty disclaimer, returning null unless the fragment reports the user as
 * penalised. The message carries the fragment's unattendedPenalty count and a day span from the
 * club's PENALTY_ROLLING_DAYS setting.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.ClassModel
import app.util.helpers.DateFormatUtils

internal class SetupDisclaimerMessages4(
  private val fragment: ClassDetailsFragment,
  private val activity: Activity,
  private val model: ClassModel
) : (ClassModel) -> String? {
  override fun invoke(model: ClassModel): String?= when {
    fragment.isPenalised() -> fragment.getString(
        R.string.you_cannot_waitlist_penalty,
        "${fragment.unattendedPenalty}",
        DateFormatUtils.formatDays(activity,
            SettingManager.getIntSetting(activity, SETTINGS.PENALTY_ROLLING_DAYS,
                this.model.club(fragment.context), 30))
    )
    else -> null
  }
}
