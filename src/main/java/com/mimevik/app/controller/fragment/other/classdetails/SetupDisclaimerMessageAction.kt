/*
 * Builds the penalty disclaimer text. It returns null when the fragment reports no penalty.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import app.util.helpers.DateFormatUtils
import android.app.Activity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel

internal class SetupDisclaimerMessageAction(
    private val activity: Activity,
    private val ff: ClassDetailsFragment,
    private val model: ClassModel,
) : (ClassModel) -> String? {
    override fun invoke(classModel: ClassModel): String? {
        // The club for the rolling-days setting comes from the constructor's model, not the invoke
        // argument. The fallback is 30 when the setting is absent. The count is formatted as days
        // beside the unattended penalty.
        return if (ff.isPenalised()) ff.getString(
            R.string.you_cannot_save_penalty,
            ff.unattendedPenalty.toString(),
            DateFormatUtils.formatDays(
                activity,
                SettingManager.getIntSetting(
                    activity,
                    SettingManager.SETTINGS.PENALTY_ROLLING_DAYS,
                    model.club(ff.context),
                    30
                )
            ),
        ) else null
    }
}
