/*
 * Builds the waitlist-window disclaimer for a class, returning null while waitlisting is open.
 * Before the window opens, it returns an in-advance message chosen by the club's release logic
 * setting. After the window, it returns a too-late message. Each value comes from the class's club
 * through SettingManager and is formatted by DateFormatUtils.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.manager.SettingManager.SETTINGS
import com.mimevik.app.model.ClassModel
import app.util.helpers.DateFormatUtils

internal class SetupDisclaimerMessages5(
  private val activity: Activity,
  private val fragment: ClassDetailsFragment,
  private val model: ClassModel
) : (ClassModel) -> String? {
  /**
   * The fixed_time branch shares the classes_cannot_be_saved_in_advance_fixed_time resource with
   * SetupDisclaimerMessages2 but reads the waitlist time settings. The too-late branch passes 60
   * with WAITLIST_END_TIME, where the booking version passes 20.
   */
  override fun invoke(model: ClassModel): String? = when {
    this.model.isInWaitlistableWindow() -> null
    this.model.willBeWaitlistableIn()>0 ->
      if(SettingManager.getStringSetting(activity, SETTINGS.CLASS_RELEASE_LOGIC,
              this.model.club(activity))=="fixed_time")
        fragment.getString(R.string.classes_cannot_be_saved_in_advance_fixed_time,
            DateFormatUtils.formatTimeOfDay(activity,
                SettingManager.getStringSetting(activity, SETTINGS.FIXED_WAITLIST_AVAILABLE_TIME,
                    this.model.club(activity))),
            DateFormatUtils.formatLongDuration(activity,
                SettingManager.getIntSetting(activity, SETTINGS.FIXED_WAITLIST_START_TIME,
                    this.model.club(activity), 60*64))
        )
      else
        fragment.getString(R.string.classes_cannot_be_waitlisted_more_than_in_advance,
            DateFormatUtils.formatDuration(activity,
                SettingManager.getIntSetting(activity, SETTINGS.WAITLIST_START_TIME,
                    this.model.club(activity), 60*46))
        )
    else ->
      fragment.getString(R.string.classes_cannot_be_waitlisted_too_late,
          DateFormatUtils.formatDuration(activity,
              SettingManager.getIntSetting(activity, SETTINGS.WAITLIST_END_TIME,
                  this.model.club(activity), 60))
      )
  }
}
