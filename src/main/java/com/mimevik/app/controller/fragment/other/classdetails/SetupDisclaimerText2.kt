/*
 * Builds the booking disclaimer shown for a class. Inside the bookable window it defers to the
 * fragment's late-booking check and message. Before the window it explains when booking opens, and
 * after the window it explains that booking has closed. Settings come from the model's club via
 * SettingManager, and DateFormatUtils turns them into readable times and durations.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.ClassModel
import app.util.helpers.DateFormatUtils

internal class SetupDisclaimerText2(
  private val model: ClassModel,
  private val fragment: ClassDetailsFragment,
  private val activity: Activity
) : (ClassModel) -> String? {
  override fun invoke(model: ClassModel): String? = when {
    // Unlike the save variant, an open window can still yield text when isLateBookingPopupNeeded
    // is true for this model.
    this.model.isInBookableWindow() ->
      if (fragment.isLateBookingPopupNeeded(this.model)) {
        fragment.getLateBookingMessage(activity)
      } else null
    this.model.willBeBookableIn()>0 ->
      if (SettingManager.getStringSetting(activity, SETTINGS.CLASS_RELEASE_LOGIC,
              this.model.club(activity))=="fixed_time")
        fragment.getString(R.string.classes_cannot_be_booked_in_advance_fixed_time,
            DateFormatUtils.formatTimeOfDay(activity,
                SettingManager.getStringSetting(activity, SETTINGS.FIXED_BOOK_AVAILABLE_TIME,
                    this.model.club(activity))),
            DateFormatUtils.formatLongDuration(activity,
                SettingManager.getIntSetting(activity, SETTINGS.FIXED_BOOK_START_TIME,
                    this.model.club(activity), 60*64))
        )
      else
        fragment.getString(R.string.classes_cannot_be_booked_more_than_in_advance,
            DateFormatUtils.formatDuration(activity,
                SettingManager.getIntSetting(activity, SETTINGS.BOOK_START_TIME,
                    this.model.club(activity), 60*46)))
    else ->
      fragment.getString(R.string.classes_cannot_be_booked_too_late,
          DateFormatUtils.formatDuration(activity,
              SettingManager.getIntSetting(activity, SETTINGS.BOOK_END_TIME,
                  this.model.club(activity), 20)))
  }
}
