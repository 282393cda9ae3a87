package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.util.livedataktx.MediatorLiveValue

/**
 * The experience survey for a view model: its link, whether its banner shows, and whether the
 * banner may be dismissed yet. View models take it by delegation to
 * CanCheckExperienceSurveyStatusImpl.
 */
interface CanCheckExperienceSurveyStatus {
    val surveyLink: MediatorLiveValue<String?>
    val surveyVisible: MediatorLiveValue<Boolean>
    fun isExperienceSurveyMessageDismissible(): Boolean
}
