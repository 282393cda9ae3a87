/*
 * Forwards the achievement list's callbacks to the main challenge fragment: "see all" opens its
 * achievements view, and taps on single achievements are ignored.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import com.mimevik.app.controller.adapter.AchievementAdapter2
import com.mimevik.app.model.AchievementProgressModel

class ChallengeTabMainItemListener(private val fragment: ChallengeTabMainFragment): AchievementAdapter2.AchievementCallback {
    override fun onSeeAllClick() {
        fragment.showAchievements()
    }
    override fun onAchievementClick(achievement: AchievementProgressModel) {
        //noop
    }
}
