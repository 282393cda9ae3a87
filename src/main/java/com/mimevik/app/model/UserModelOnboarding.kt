package com.mimevik.app.model

import com.mimevik.app.controller.activity.UserOnboardingActivity

/**
 * The onboarding pages this user still has to go through: the greeting, then every step whose fields
 * (UserOnboardingActivity.ONBOARDING_INFO) are not all filled in. Empty when nothing is missing, so
 * onboarding is skipped or finished.
 */
fun UserModel.onboardingSteps(): List<UserOnboardingActivity.Step> {
    val missing = UserOnboardingActivity.ONBOARDING_INFO
        .filter { (_, fields) -> fields.any { it.get(this).isNullOrBlank() } }
        .keys
    return if (missing.isEmpty()) emptyList() else listOf(UserOnboardingActivity.Step.GREETING) + missing
}
