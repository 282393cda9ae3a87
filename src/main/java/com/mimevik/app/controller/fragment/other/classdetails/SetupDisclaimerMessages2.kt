/*
 * Builds the booking-window disclaimer for a class, returning null while the class can be booked
 * now. Otherwise it returns either an in-advance message or a too-late message. The in-advance
 * wording depends on the club's release logic setting. Each message is filled with a duration or a
 * time of day, read from club settings through SettingManager and formatted by DateFormatUtils.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.ClassModel
import app.util.helpers.DateFormatUtils

internal class SetupDisclaimerMessages2(
  private val activity: Activity,
  private val fragment: ClassDetailsFragment,
  private val model: ClassModel
) : (ClassModel) -> String? {
  /**
   * Checks run in order and read the model given to the constructor, so a class inside its window
   * never gets text. A willBeBookableIn() of zero or below falls through to the too-late branch,
   * which passes 20 to getIntSetting with BOOK_END_TIME.
   */
  override fun invoke(model: ClassModel): String? = when {
    this.model.isInBookableWindow() -> null
    this.model.willBeBookableIn()>0 ->
      if (SettingManager.getStringSetting(activity, SETTINGS.CLASS_RELEASE_LOGIC,
          this.model.club(activity))=="fixed_time")
        fragment.getString(
            R.string.classes_cannot_be_saved_in_advance_fixed_time,
            DateFormatUtils.formatTimeOfDay(activity,
                SettingManager.getStringSetting(activity, SETTINGS.FIXED_BOOK_AVAILABLE_TIME,
                    this.model.club(activity))),
            DateFormatUtils.formatLongDuration(activity,
                SettingManager.getIntSetting(activity, SETTINGS.FIXED_BOOK_START_TIME,
                    this.model.club(activity), 60*64))
        )
      else
        fragment.getString(
            R.string.classes_cannot_be_saved_more_than_in_advance,
            DateFormatUtils.formatDuration(activity,
                SettingManager.getIntSetting(activity, SETTINGS.BOOK_START_TIME,
                    this.model.club(activity), 60*46))
        )
    else ->
      fragment.getString(
          R.string.classes_cannot_be_saved_too_late,
          DateFormatUtils.formatDuration(activity,
              SettingManager.getIntSetting(activity, SETTINGS.BOOK_END_TIME,
                  this.model.club(activity), 20))
      )
  }
}
