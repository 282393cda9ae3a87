package com.mimevik.app.manager

import android.app.Activity
import com.android.volley.RequestQueue
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils

/**
 * Sends a sub-topic's favourite flag (already flipped by the caller) to the backend. The stored
 * topics take the new flag at once, so the list the caller redraws next shows it.
 */
object FavoriteManager {
    fun saveSubTopicFavorite(activity: Activity, requestQueue: RequestQueue, subTopic: SubTopicModel) {
        val id = subTopic.id ?: return
        val favorite = subTopic.favorite()
        val topics = CountryDataStorage.topicsOrEmptyList(activity)
        topics.flatMap { it.subTopics.orEmpty() }
            .filter { it.id == subTopic.id }
            .forEach { it.setFavorite(favorite) }
        SharedUtils.saveValue(activity, topics, "topics")
        requestQueue.add(
            WebServiceManager.getApis().getFavoriteApi().toggle<ApiResponse<Unit>>(
                activity, "subtopics", id, favorite,
                { },
                { error -> VolleyErrorHandler.handleError(activity, error, null, true, false) }
            )
        )
    }
}
