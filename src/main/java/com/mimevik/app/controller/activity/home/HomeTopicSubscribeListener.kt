/*
 * Reacts to a successful Volley response by kind. Kind 0 does nothing, and any other kind
 * subscribes the device to the Firebase Messaging ALL topic, whatever the response holds.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.Firebase
import com.google.firebase.messaging.FirebaseMessaging

internal class HomeTopicSubscribeListener(private val kind: Int) : Response.Listener<Any?> {

    override fun onResponse(response: Any?) {
        when (kind) {
            0 -> {
                // Nothing to do with the response here
                val response = response as ApiResponse<*>?
            }
            else -> {
                val response = response as ApiResponse<*>?
                val topic = Firebase.Topic.ALL
                FirebaseMessaging.getInstance().subscribeToTopic(topic.topic)
            }
        }
    }
}
