package com.mimevik.app.manager

import android.content.Context
import com.android.volley.RequestQueue
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.util.volley.VolleyErrorHandler
import app.shared.SharedUtils
import storage.StorageHolder

/**
 * Favourite sub-topics: the member's choice is kept in the stored topics at once (the lists read
 * them from there) and sent to the backend.
 */
object FavoriteManager {

    fun saveSubTopicFavorite(context: Context, requestQueue: RequestQueue, subTopic: SubTopicModel) {
        val id = subTopic.id ?: return
        val topics = StorageHolder.countryData.topicsOrEmptyList(context)
        topics.forEach { topic ->
            topic.subTopics?.filter { it.id == id }?.forEach { it.setFavorite(subTopic.favorite()) }
        }
        SharedUtils.saveValue(context, topics, "topics")
        requestQueue.add(
            WebServiceManager.getApis().getFavoriteApi().toggle(
                context,
                "sub_topic",
                id,
                subTopic.favorite(),
                { },
                { error -> VolleyErrorHandler.handleError<Any>(context, error, null, true, false) }
            )
        )
    }
}
