/*
 * Shared click handler for achievement items that ignores both the achievement and the view.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.view.View
import com.mimevik.app.model.AchievementProgressModel

object NoOpAchievementClickListener: (AchievementProgressModel, View) -> Unit {
    override fun invoke(p1: AchievementProgressModel, p2: View) {
        //noop
    }
}
