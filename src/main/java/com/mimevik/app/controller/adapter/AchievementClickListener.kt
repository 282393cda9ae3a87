/*
 * Click listener that ignores the view passed to onClick and calls the lambda with its stored
 * model and stored view.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.AchievementProgressModel

class AchievementClickListener(
    val clickListener: (AchievementProgressModel, View) -> Unit,
    val achievementProgressModel: AchievementProgressModel,
    val view: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickListener(achievementProgressModel, view)
    }
}
